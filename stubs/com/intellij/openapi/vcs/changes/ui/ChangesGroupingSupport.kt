// Stand-in for the VCS API's grouping of a changes tree: the grouping keys, with a change event when they change.
package com.intellij.openapi.vcs.changes.ui

import com.intellij.openapi.project.Project
import java.beans.PropertyChangeListener
import java.beans.PropertyChangeSupport

class ChangesGroupingSupport(val project: Project, source: Any, val showConflictsNode: Boolean) {
  private val changeSupport = PropertyChangeSupport(source)
  var grouping: Set<String> = emptySet()
    private set

  fun setGroupingKeysOrSkip(keys: Set<String>) {
    val old = grouping
    grouping = keys
    changeSupport.firePropertyChange("grouping", old, keys)
  }

  fun addPropertyChangeListener(listener: PropertyChangeListener) = changeSupport.addPropertyChangeListener(listener)
}
