// Stand-in for the VCS API's listener of change lists.
package com.intellij.openapi.vcs.changes

open class ChangeListAdapter {
  open fun changeListsChanged() {}
}
