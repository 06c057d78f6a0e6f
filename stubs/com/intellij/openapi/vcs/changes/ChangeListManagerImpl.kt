// Stand-in for the VCS API's change list manager: the change lists it was given and the unversioned files; no VCS scan.
package com.intellij.openapi.vcs.changes

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.getOrCreateUserData
import com.intellij.openapi.vcs.FilePath

class ChangeListManagerImpl : ChangeListManager() {
  var changeLists: List<LocalChangeList> = emptyList()
    set(value) { field = value; fireChangeListsChanged() }
  var unversionedFilesPaths: List<FilePath> = emptyList()
    set(value) { field = value; fireChangeListsChanged() }
  val deletedFiles: List<FilePath> = emptyList()
  val modifiedWithoutEditing: List<FilePath> = emptyList()
  val switchedFilesMap: Map<String, List<FilePath>> = emptyMap()
  val switchedRoots: Map<FilePath, String> = emptyMap()
  val lockedFolders: List<FilePath> = emptyList()
  val logicallyLockedFolders: Map<FilePath, String> = emptyMap()

  companion object {
    private val KEY = Key.create<ChangeListManagerImpl>("ChangeListManager")

    @JvmStatic fun getInstanceImpl(project: Project): ChangeListManagerImpl = project.getOrCreateUserData(KEY) { ChangeListManagerImpl() }
  }
}
