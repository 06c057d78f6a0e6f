// Stand-in for the VCS API's changes tree: its default grouping keys.
package com.intellij.openapi.vcs.changes.ui

object ChangesTree {
  @JvmField val DEFAULT_GROUPING_KEYS = listOf("directory", "module")
}
