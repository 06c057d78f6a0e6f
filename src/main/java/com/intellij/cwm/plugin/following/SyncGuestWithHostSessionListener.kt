/*
 * Forwards frame selections made in a debugger session to the process model. The current frame and
 * active execution stack become a frame id on the host, which is fired on the model's changeFrame
 * signal.
 */
package com.intellij.cwm.plugin.following

import com.intellij.codeWithMe.ClientId
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XDebugSessionListener
import com.jetbrains.rdserver.debugger.BackendDebuggerHost

class SyncGuestWithHostSessionListener(
  private val thatProcess: XDebugProcess,
  private val thatHost: BackendDebuggerHost,
  private val thatDebugProcessInfo: BackendDebuggerHost.Companion.DebugProcessInfo
) : XDebugSessionListener {

  override fun stackFrameChanged() {
    // Only frame changes made by the local client are forwarded
    if (!ClientId.isCurrentlyUnderLocalId) return

    // If the current frame, suspend context or active stack is missing, the call returns without
    // firing.
    val currentStackFrame = thatProcess.session.currentStackFrame ?: return
    val suspendContext = thatProcess.session.suspendContext ?: return
    val executionStack = suspendContext.activeExecutionStack ?: return
    val newThatFrameId = thatHost.getOrCreateFrameId(executionStack, currentStackFrame)
    thatDebugProcessInfo.model.changeFrame.fire(newThatFrameId)
  }

}
