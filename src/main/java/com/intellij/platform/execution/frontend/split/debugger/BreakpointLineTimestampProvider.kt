/*
 * Turns the breakpoint line held in an action's data context into a BreakpointLineTimestampModel
 * that accompanies the action.
 */
package com.intellij.platform.execution.frontend.split.debugger

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.xdebugger.impl.breakpoints.XLineBreakpointManager
import com.jetbrains.rd.ide.model.ActionTimestampModel
import com.jetbrains.rd.ide.model.BreakpointLineTimestampModel
import com.jetbrains.rdclient.actions.cwm.ActionTimestampModelProvider

internal class BreakpointLineTimestampProvider : ActionTimestampModelProvider {
  override fun createTimestampModel(actionId: String, dataContext: DataContext): ActionTimestampModel? {
    // A null return means this provider attaches no model; actionId is never consulted.
    val line = dataContext.getData(XLineBreakpointManager.BREAKPOINT_LINE_KEY) ?: return null
    return BreakpointLineTimestampModel(line)
  }
}
