// Stand-in for the remote-development protocol's model of the local changes window: the tree, its title, the show-diff call.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.ViewableMap

class LocalChangesWindowModel {
  val showDiff = Property<(Int) -> Unit> {}
  val title = Property("")
  val tree = LocalChangesTreeModel()
}

class LocalChangesTreeModel {
  val nodes = ViewableMap<Int, RdLocalChangesItem>()
  val roots = Property(emptyList<Int>())
}

data class RdLocalChangesItem(val childIds: List<Int>, val text: String, val icon: IconModel?, val isHelperNode: Boolean, val backgroundColor: Int?)
