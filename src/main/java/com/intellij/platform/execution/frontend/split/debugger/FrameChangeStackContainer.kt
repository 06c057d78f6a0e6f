/*
 * Finds the stack frame whose frame model id equals frameId among the stacks a suspend context
 * reports, asking each stack for its frames from index 0, and makes that frame current in the
 * session. While the session is being switched, debugProcess.isChangingFrameFromHost stays true so
 * CurrentFrameListener does not send the change back. Errors from stacks or frame lists are
 * ignored.
 */
package com.intellij.platform.execution.frontend.split.debugger

import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.frame.XExecutionStack
import com.intellij.xdebugger.frame.XStackFrame
import com.intellij.xdebugger.frame.XSuspendContext

// Switches the session to the stack frame with the given id.
internal class FrameChangeStackContainer(
  private val frameId: Int,
  private val debugProcess: ThinClientDebugProcess,
  private val session: XDebugSession,
) : XSuspendContext.XExecutionStackContainer {

  /**
   * Every stack in the batch is searched, and the last flag is never read.
   */
  override fun addExecutionStack(executionStacks: List<XExecutionStack>, last: Boolean) {
    for (executionStack in executionStacks) {
      executionStack.computeStackFrames(
        0,
        object : XExecutionStack.XStackFrameContainer {
          override fun addStackFrames(stackFrames: List<XStackFrame>, last: Boolean) {
            for (stackFrame in stackFrames) {
              if (stackFrame is ThinClientStackFrame) {
                if (stackFrame.frameModel.id != frameId) continue// this is not the frame we were supposed to change to
                // require throws if a host-driven switch is already running, so the flag is never
                // set twice at once.
                require(!debugProcess.isChangingFrameFromHost)
                try {
                  debugProcess.isChangingFrameFromHost = true
                  session.setCurrentStackFrame(executionStack, stackFrame)
                } finally {
                  // Resetting in finally clears the flag even if setCurrentStackFrame throws, so
                  // later frame changes made by the user still reach the backend.
                  debugProcess.isChangingFrameFromHost = false
                }
                break // frame was found, no need to continue the loop
              }
            }
          }

          override fun errorOccurred(errorMessage: String) {
          }
        },
      )
    }
  }

  override fun errorOccurred(errorMessage: String) {
  }
}
