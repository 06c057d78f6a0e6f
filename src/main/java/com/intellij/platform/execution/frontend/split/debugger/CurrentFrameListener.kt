/*
 * Sends frame changes made on this side to the host by writing the current frame's model id into
 * sessionModel.currentFrame. Changes that the host itself applied are skipped.
 */
package com.intellij.platform.execution.frontend.split.debugger

import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XDebugSessionListener

class CurrentFrameListener(
  private val debugProcess: ThinClientDebugProcess,
  private val session: XDebugSession,
) : XDebugSessionListener {
  override fun stackFrameChanged() {
    if (debugProcess.isChangingFrameFromHost) {
      return
    }
    // With no current frame there is nothing to report.
    val currentStackFrame = session.currentStackFrame ?: return
    val id = if (currentStackFrame is ThinClientStackFrame) {
      currentStackFrame.frameModel.id
    }
    else {
      // Only ThinClientStackFrame has a model id, so any other frame is logged and not reported.
      ThinClientDebugProcess.logger.error("frame must be an instance of ThinClientStackFrame class, " +
                                          "but it is ${currentStackFrame::class.java}")
      return
    }
    debugProcess.sessionModel.currentFrame.set(id)
  }
}
