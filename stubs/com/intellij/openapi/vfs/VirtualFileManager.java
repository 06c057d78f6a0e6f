// Stand-in for the platform's virtual file manager: only its structure-change tracker.
package com.intellij.openapi.vfs;

import com.intellij.openapi.util.ModificationTracker;

public abstract class VirtualFileManager {
  public static final ModificationTracker VFS_STRUCTURE_MODIFICATIONS = () -> 0;

  public static final com.intellij.util.messages.Topic<com.intellij.openapi.vfs.newvfs.BulkFileListener> VFS_CHANGES =
    new com.intellij.util.messages.Topic<>("VFS changes", com.intellij.openapi.vfs.newvfs.BulkFileListener.class);
}
