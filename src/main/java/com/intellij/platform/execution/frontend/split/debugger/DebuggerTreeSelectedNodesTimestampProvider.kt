/*
 * Records the debugger tree's selected nodes as name paths so the action carries which values were
 * selected.
 */
package com.intellij.platform.execution.frontend.split.debugger

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.xdebugger.impl.ui.tree.XDebuggerTree
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl
import com.jetbrains.rd.ide.model.ActionTimestampModel
import com.jetbrains.rd.ide.model.DebuggerTreeSelectedNodesTimestampModel
import com.jetbrains.rdclient.actions.cwm.ActionTimestampModelProvider

internal class DebuggerTreeSelectedNodesTimestampProvider : ActionTimestampModelProvider {
  override fun createTimestampModel(actionId: String, dataContext: DataContext): ActionTimestampModel? {
    val nodes = XDebuggerTree.SELECTED_NODES.getData(dataContext) ?: return null
    // Each path drops its first element, the tree root, and maps the rest to node names, null
    // names becoming empty strings: root > obj > field gives ["obj", "field"].
    return DebuggerTreeSelectedNodesTimestampModel(nodes.map { node -> node.path.path.drop(1).map { (it as XValueNodeImpl).name ?: "" } })
  }
}
