/*
 * Adds a parallel stacks tab to a debug session's layout and keeps it in step with the session.
 * Session events are posted to the Swing thread. Picking a frame in the view searches the current
 * suspend context's stacks for that frame.
 */
package com.intellij.platform.execution.frontend.split.debugger

import com.intellij.execution.ui.RunnerLayoutUi
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XDebugSessionListener
import com.intellij.xdebugger.frame.XExecutionStack
import com.intellij.xdebugger.frame.XStackFrame
import com.intellij.xdebugger.frame.XSuspendContext
import com.intellij.xdebugger.impl.parallelStacks.ParallelStacksView
import com.intellij.xdebugger.impl.parallelStacks.refresh
import com.jetbrains.rd.util.lifetime.Lifetime
import javax.swing.SwingUtilities

internal const val PARALLEL_STACKS_CONTENT_ID = "ParallelStacks"

/**
 * Adds the parallel stacks of the session's threads to its tab: refreshed on each stop, veiled while running, cleared
 * when the session stops; a frame picked in the view becomes the session's current frame.
 */
internal fun registerParallelStacksContent(ui: RunnerLayoutUi, session: XDebugSession, lifetime: Lifetime): ParallelStacksView {
  val view = ParallelStacksView(session) { frame -> selectFrame(session, frame) }
  ui.addContent(ui.createContent(PARALLEL_STACKS_CONTENT_ID, view.getMainComponent(), "Parallel Stacks", null, null))
  // Callbacks use invokeLater so the view is only touched on the Swing event thread; the listener
  // is removed when the lifetime ends, through the nested disposable.
  session.addSessionListener(object : XDebugSessionListener {
    override fun sessionPaused() = SwingUtilities.invokeLater { view.refresh() }
    override fun sessionResumed() = SwingUtilities.invokeLater { view.pause() }
    override fun sessionStopped() = SwingUtilities.invokeLater { view.stop() }
  }, lifetime.createNestedDisposable())
  return view
}

private fun selectFrame(session: XDebugSession, frame: XStackFrame) {
  // Nothing happens without a suspend context. Otherwise each stack's frames are computed from
  // index 0, and a stack whose frames contain the picked frame (by equals) becomes current; if
  // several match, the last one reported wins.
  session.suspendContext?.computeExecutionStacks(object : XSuspendContext.XExecutionStackContainer {
    override fun addExecutionStacks(executionStacks: List<XExecutionStack>, last: Boolean) {
      for (stack in executionStacks) {
        stack.computeStackFrames(0, object : XExecutionStack.XStackFrameContainer {
          override fun addStackFrames(stackFrames: List<XStackFrame>, last: Boolean) {
            if (frame in stackFrames) session.setCurrentStackFrame(stack, frame)
          }
        })
      }
    }
  })
}
