// Stand-in for the host's debugger bridge: numbers the stack frames it shows to a client.
package com.jetbrains.rdserver.debugger

import com.intellij.xdebugger.frame.XExecutionStack
import com.intellij.xdebugger.frame.XStackFrame
import com.jetbrains.codeWithMe.model.CodeWithMeDebuggerSessionModel
import com.jetbrains.rd.util.lifetime.Lifetime

class BackendDebuggerHost {
  private val frames = ArrayList<XStackFrame>()

  fun tryGetFrameById(id: Int): XStackFrame? = frames.getOrNull(id)

  fun getOrCreateFrameId(stack: XExecutionStack?, frame: XStackFrame): Int =
    frames.indexOf(frame).takeIf { it >= 0 } ?: frames.size.also { frames.add(frame) }

  companion object {
    class DebugProcessInfo(val processLifetime: Lifetime, val model: CodeWithMeDebuggerSessionModel)
  }
}
