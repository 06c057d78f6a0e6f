// Stand-in for the VCS API's change list manager of a project: its listeners.
package com.intellij.openapi.vcs.changes

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import java.util.concurrent.CopyOnWriteArrayList

abstract class ChangeListManager {
  private val listeners = CopyOnWriteArrayList<ChangeListAdapter>()

  fun addChangeListListener(listener: ChangeListAdapter, disposable: Disposable) {
    listeners += listener
    Disposer.register(disposable) { listeners -= listener }
  }

  protected fun fireChangeListsChanged() = listeners.forEach { it.changeListsChanged() }

  companion object {
    @JvmStatic fun getInstance(project: Project): ChangeListManager = ChangeListManagerImpl.getInstanceImpl(project)
  }
}
