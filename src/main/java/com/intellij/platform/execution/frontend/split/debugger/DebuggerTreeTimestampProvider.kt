/*
 * Finds which debug session's watches tree an action came from and sends that session's global id
 * as a DebuggerTreeTimestampModel. A tree and a project must both be in the data context, or
 * nothing is produced. The project's ThinClientDebugProcess instances are then scanned for the
 * session whose tab holds that very tree.
 */
package com.intellij.platform.execution.frontend.split.debugger

import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.xdebugger.XDebuggerManager
import com.intellij.xdebugger.impl.XDebugSessionImpl
import com.intellij.xdebugger.impl.frame.XWatchesViewImpl
import com.intellij.xdebugger.impl.ui.tree.XDebuggerTree
import com.jetbrains.rd.ide.model.ActionTimestampModel
import com.jetbrains.rd.ide.model.DebuggerTreeTimestampModel
import com.jetbrains.rdclient.actions.cwm.ActionTimestampModelProvider

internal class DebuggerTreeTimestampProvider : ActionTimestampModelProvider {
  override fun createTimestampModel(actionId: String, dataContext: DataContext): ActionTimestampModel? {
    val tree = XDebuggerTree.XDEBUGGER_TREE_KEY.getData(dataContext) ?: return null
    val project = CommonDataKeys.PROJECT.getData(dataContext) ?: return null

    // The first process whose XWatchesViewImpl tree is the same instance (===) as the context tree
    // wins; a missing session tab, another watches view type or no match gives null.
    val debugProcess = XDebuggerManager.getInstance(project).getDebugProcesses(ThinClientDebugProcess::class.java).firstNotNullOfOrNull { process ->
      val watchesTree = ((process.session as XDebugSessionImpl).sessionTab?.watchesView as? XWatchesViewImpl)?.tree
      if (watchesTree === tree) process else null
    } ?: return null
    return DebuggerTreeTimestampModel(debugProcess.sessionModel.globalSessionId)
  }
}
