// Stand-in for the VCS API's change of one file: its path before and after (null when added or deleted).
package com.intellij.openapi.vcs.changes

import com.intellij.openapi.vcs.FilePath

class Change(val beforePath: FilePath?, val afterPath: FilePath?) {
  val filePath: FilePath get() = afterPath ?: beforePath!!
}
