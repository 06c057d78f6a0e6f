package com.intellij.platform.vcs.backend.split

import com.intellij.openapi.project.Project
import com.intellij.openapi.vcs.FilePath
import com.intellij.openapi.vcs.changes.Change
import com.intellij.openapi.vcs.changes.LocalChangeList
import com.intellij.openapi.vcs.changes.ui.ChangesBrowserNode
import com.jetbrains.rd.ide.model.IconModel

internal class Node(var nodeId: Int, val presentation: NodePresentation) {
  val children: MutableList<Node> = mutableListOf()
}

internal data class NodePresentation(val text: String, val icon: IconModel?, val isHelperNode: Boolean, val backgroundColor: Int?)

internal class NodeModelRenderer(private val project: Project) {
  fun text(node: ChangesBrowserNode<*>): String = when (val userObject = node.getUserObject()) {
    is Change -> relative(userObject.filePath)
    is FilePath -> relative(userObject)
    is LocalChangeList -> userObject.name
    else -> userObject.toString()
  }

  private fun relative(path: FilePath): String = project.basePath?.let { path.path.removePrefix("$it/") } ?: path.path
}

// A tag node (a user object that is only its text) groups others and stands for no data of its own.
internal fun ChangesBrowserNode<*>.toPresentationModel(renderer: NodeModelRenderer): NodePresentation =
  NodePresentation(renderer.text(this), null, getUserObject() is String, null)

// A new node keeps the id of an old node at its place that shows the same, when its children kept the old children's ids.
internal fun tryReuseOldIds(oldNodes: List<Node>, newNodes: List<Node>) {
  val unmatched = oldNodes.toMutableList()
  for (node in newNodes) {
    val old = unmatched.firstOrNull { it.presentation == node.presentation } ?: continue
    unmatched.remove(old)
    tryReuseOldIds(old.children, node.children)
    if (old.children.map { it.nodeId } == node.children.map { it.nodeId }) node.nodeId = old.nodeId
  }
}

// A new leaf that got no old id takes the id of an old leaf elsewhere that shows the same and is no longer used.
internal fun tryReuseOldLeafNodes(oldRoots: List<Node>, newRoots: List<Node>) {
  val oldNodes = oldRoots.flatMap { it.subtree() }
  val newNodes = newRoots.flatMap { it.subtree() }
  val oldIds = oldNodes.mapTo(HashSet()) { it.nodeId }
  val usedIds = newNodes.mapTo(HashSet()) { it.nodeId }
  val freeLeaves = oldNodes.filter { it.children.isEmpty() && it.nodeId !in usedIds }.groupByTo(HashMap()) { it.presentation }
  for (leaf in newNodes) {
    if (leaf.children.isNotEmpty() || leaf.nodeId in oldIds) continue
    leaf.nodeId = freeLeaves[leaf.presentation]?.removeFirstOrNull()?.nodeId ?: continue
  }
}

private fun Node.subtree(): List<Node> = listOf(this) + children.flatMap { it.subtree() }
