// Stand-in for the VCS API's changes tree builder: change lists with their changes, unversioned files under a tag; no grouping.
package com.intellij.openapi.vcs.changes.ui

import com.intellij.openapi.project.Project
import com.intellij.openapi.vcs.FilePath
import com.intellij.openapi.vcs.changes.LocalChangeList
import javax.swing.tree.DefaultTreeModel

class TreeModelBuilder(val project: Project, val grouping: Set<String>) {
  private val root = ChangesBrowserNode<Any>("root")

  /**
   * Ignores skipSingleDefaultChangeList; the platform, given true and one blank default list, puts
   * its changes straight under the root.
   */
  fun setChangeLists(changeLists: List<LocalChangeList>, skipSingleDefaultChangeList: Boolean, changeDecorator: Any?) = apply {
    for (list in changeLists) {
      root.add(ChangesBrowserNode(list).apply { list.changes.forEach { add(ChangesBrowserNode(it)) } })
    }
  }

  fun setUnversioned(files: List<FilePath>) = apply {
    if (files.isNotEmpty()) root.add(ChangesBrowserNode("Unversioned Files").apply { files.forEach { add(ChangesBrowserNode(it)) } })
  }

  fun setLocallyDeletedPaths(files: List<FilePath>) = this
  fun setModifiedWithoutEditing(files: List<FilePath>) = this
  fun setSwitchedFiles(files: Map<String, List<FilePath>>) = this
  fun setSwitchedRoots(roots: Map<FilePath, String>) = this
  fun setLockedFolders(folders: List<FilePath>) = this
  fun setLogicallyLockedFiles(files: Map<FilePath, String>) = this

  fun build() = DefaultTreeModel(root)
}
