/*
 * Wraps the debugger line number read from an action's data context through
 * XDebuggerUtilImpl.LINE_NUMBER into a DebuggerLineNumberTimestampModel sent with the action.
 */
package com.intellij.platform.execution.frontend.split.debugger

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.xdebugger.impl.XDebuggerUtilImpl
import com.jetbrains.rd.ide.model.ActionTimestampModel
import com.jetbrains.rd.ide.model.DebuggerLineNumberTimestampModel
import com.jetbrains.rdclient.actions.cwm.ActionTimestampModelProvider

internal class DebuggerLineNumberTimestampProvider : ActionTimestampModelProvider {
  override fun createTimestampModel(actionId: String, dataContext: DataContext): ActionTimestampModel? {
    // Without a line number in the context the result is null and no model is attached; actionId
    // is ignored.
    val line = dataContext.getData(XDebuggerUtilImpl.LINE_NUMBER) ?: return null
    return DebuggerLineNumberTimestampModel(line)
  }
}
