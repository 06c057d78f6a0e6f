package com.intellij.xdebugger.impl.parallelStacks

import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.frame.XExecutionStack
import com.intellij.xdebugger.frame.XStackFrame
import com.intellij.xdebugger.frame.XSuspendContext
import javax.swing.SwingUtilities

class StackTreeNodeBuilder {
  val root: StackTreeNode = StackTreeNode(null)

  /**
   * Adds one thread's frames, given innermost first as a stack lists them.
   */
  fun addStack(stack: ThreadStack, frames: List<XStackFrame>) {
    var node = root
    root.stacks += stack
    for (frame in frames.asReversed()) {
      node = node.next.getOrPut(frame.equalityObject ?: frame) { StackTreeNode(frame) }
      node.stacks += stack
    }
  }
}

/**
 * Computes the stacks of all threads of the session's suspend context and hands the stacks, the active thread's id and
 * the tree root to [onReady]; nothing happens while the session is not suspended.
 */
fun computeParallelStacks(session: XDebugSession, onReady: (List<XExecutionStack>, Long, StackTreeNode) -> Unit) {
  val context = session.suspendContext ?: return
  val stacks = mutableListOf<XExecutionStack>()
  context.computeExecutionStacks(object : XSuspendContext.XExecutionStackContainer {
    override fun addExecutionStacks(executionStacks: List<XExecutionStack>, last: Boolean) {
      stacks += executionStacks
      if (last) computeFrames(stacks.toList(), stacks.indexOf(context.activeExecutionStack).toLong(), onReady)
    }
  })
}

private fun computeFrames(stacks: List<XExecutionStack>, activeThreadId: Long, onReady: (List<XExecutionStack>, Long, StackTreeNode) -> Unit) {
  val frames = arrayOfNulls<List<XStackFrame>>(stacks.size)
  var remaining = stacks.size
  val lock = Any()
  fun done() {
    val builder = StackTreeNodeBuilder()
    stacks.forEachIndexed { i, stack -> builder.addStack(ThreadStack(i.toLong(), stack), frames[i] ?: emptyList()) }
    onReady(stacks, activeThreadId, builder.root)
  }
  if (remaining == 0) return done()
  stacks.forEachIndexed { i, stack ->
    val collected = mutableListOf<XStackFrame>()
    stack.computeStackFrames(0, object : XExecutionStack.XStackFrameContainer {
      override fun addStackFrames(stackFrames: List<XStackFrame>, last: Boolean) {
        collected += stackFrames
        if (!last) return
        val complete = synchronized(lock) {
          frames[i] = collected
          --remaining == 0
        }
        if (complete) done()
      }

      override fun errorOccurred(errorMessage: String) = addStackFrames(emptyList(), true)
    })
  }
}

/**
 * Shows the loading overlay, computes the threads' stacks of the session and shows them as a tree.
 */
fun ParallelStacksView.refresh(forceKeepPosition: Boolean = false) {
  showLoadingScreen()
  computeParallelStacks(session) { stacks, activeThreadId, root ->
    val show = { resume(stacks, activeThreadId, root, forceKeepPosition) }
    if (SwingUtilities.isEventDispatchThread()) show() else SwingUtilities.invokeLater(show)
  }
}
