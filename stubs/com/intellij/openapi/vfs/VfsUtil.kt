// Stand-in for the platform's VFS helpers.
package com.intellij.openapi.vfs

import java.nio.file.Path

object VfsUtil {
  @JvmStatic
  fun findFile(file: Path, refreshIfNeeded: Boolean): VirtualFile? = LocalFileSystem.getInstance().findFileByNioFile(file)
}
