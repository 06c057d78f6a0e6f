// Stand-in for the platform's virtual file manager: only its structure-change tracker.
package com.intellij.openapi.vfs;

import com.intellij.openapi.util.ModificationTracker;

public abstract class VirtualFileManager {
  public static final ModificationTracker VFS_STRUCTURE_MODIFICATIONS = () -> 0;
}
