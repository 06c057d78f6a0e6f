/*
 * Applies a frame selection that came from the host: each execution stack computes its frames from
 * index 0, and the ThinClientStackFrame whose model id equals frameId becomes the session's
 * current frame. While it is set, isChangingFrameFromHost stays raised so that
 * CurrentFrameListener does not send the change back.
 */
package com.intellij.platform.execution.frontend.split.debugger

import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.frame.XExecutionStack
import com.intellij.xdebugger.frame.XStackFrame
import com.intellij.xdebugger.frame.XSuspendContext

class ChangeFrameExecutionStacks(
  private val frameId: Int,
  private val debugProcess: ThinClientDebugProcess,
  private val session: XDebugSession,
) : XSuspendContext.XExecutionStackContainer {
  override fun addExecutionStack(executionStacks: List<XExecutionStack>, last: Boolean) {
    for (stack in executionStacks) {
      stack.computeStackFrames(0, object : XExecutionStack.XStackFrameContainer {
        override fun addStackFrames(stackFrames: List<XStackFrame>, last: Boolean) {
          for (frame in stackFrames) {
            // Other frame types carry no model id and cannot match.
            val id = if (frame is ThinClientStackFrame) frame.frameModel.id else continue
            if (id != frameId) {
              continue
            }
            // The flag must be clear on entry, so a host-driven change cannot run inside another
            // one.
            require(!debugProcess.isChangingFrameFromHost)
            // Lets the session listener skip reporting this frame change back to the host
            debugProcess.isChangingFrameFromHost = true
            try {
              session.setCurrentStackFrame(stack, frame)
            }
            finally {
              debugProcess.isChangingFrameFromHost = false
            }
            // Only the first matching frame in this batch is applied.
            break
          }
        }

        override fun errorOccurred(errorMessage: String) {

        }
      })
    }
  }

  override fun errorOccurred(errorMessage: String) {

  }
}
