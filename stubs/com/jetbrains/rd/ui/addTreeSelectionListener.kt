// Stand-in for the remote-development UI helper: a tree selection listener for a lifetime.
package com.jetbrains.rd.ui

import com.jetbrains.rd.util.lifetime.Lifetime
import javax.swing.JTree
import javax.swing.event.TreeSelectionEvent
import javax.swing.event.TreeSelectionListener

fun JTree.addTreeSelectionListener(lifetime: Lifetime, listener: (TreeSelectionEvent) -> Unit) {
  val l = TreeSelectionListener { listener(it) }
  addTreeSelectionListener(l)
  lifetime.onTermination { removeTreeSelectionListener(l) }
}
