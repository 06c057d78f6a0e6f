package com.intellij.xdebugger.impl.parallelStacks

import com.intellij.xdebugger.frame.XStackFrame

/**
 * Data of one graph node: a chain of frames shared by the same threads, innermost first; siblings are the thread ids
 * continuing in the node's children.
 */
class MultipleFramesNode(
  val activeThreadId: Long,
  val stacks: List<ThreadStack>,
  val siblings: List<Long>,
  val frames: List<XStackFrame>
) {
  /**
   * The node where the active thread's stack ends: it holds the active thread and no child continues it.
   */
  val isLastActiveNode: Boolean
    get() = stacks.any { it.threadId == activeThreadId } && activeThreadId !in siblings
}
