// Stand-in for the platform's virtual file manager: only its structure-change tracker (counts moves and renames).
package com.intellij.openapi.vfs;

import com.intellij.openapi.util.SimpleModificationTracker;

public abstract class VirtualFileManager {
  public static final SimpleModificationTracker VFS_STRUCTURE_MODIFICATIONS = new SimpleModificationTracker();

  public static final com.intellij.util.messages.Topic<com.intellij.openapi.vfs.newvfs.BulkFileListener> VFS_CHANGES =
    new com.intellij.util.messages.Topic<>("VFS changes", com.intellij.openapi.vfs.newvfs.BulkFileListener.class);
}
