// Stand-in for the VCS API's node of the changes tree over a change list, change, file or tag.
package com.intellij.openapi.vcs.changes.ui

import javax.swing.tree.DefaultMutableTreeNode

open class ChangesBrowserNode<T>(userObject: T) : DefaultMutableTreeNode(userObject) {
  @Suppress("UNCHECKED_CAST")
  override fun getUserObject(): T = super.getUserObject() as T
}
