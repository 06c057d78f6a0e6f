package com.intellij.platform.execution.frontend.split.debugger

import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.frame.XExecutionStack
import com.intellij.xdebugger.frame.XStackFrame
import com.jetbrains.codeWithMe.model.ExecutionStackModel
import com.jetbrains.rd.util.lifetime.Lifetime

/**
 * A thread's stack of the back end; its frames are built on first request and kept until the cache is dropped.
 */
class ThinClientExecutionStack(
  private val lifetime: Lifetime,
  private val session: XDebugSession,
  val model: ExecutionStackModel,
) : XExecutionStack(model.displayName) {
  private var frames: List<ThinClientStackFrame>? = null

  private fun frames(): List<ThinClientStackFrame> =
    frames ?: model.frames.map { ThinClientStackFrame(lifetime, session, it) }.also { frames = it }

  override fun getTopFrame(): XStackFrame? = frames().firstOrNull()

  override fun computeStackFrames(firstFrameIndex: Int, container: XStackFrameContainer) =
    container.addStackFrames(frames().drop(firstFrameIndex), true)

  fun dropStackFrameCache() {
    frames = null
  }
}
