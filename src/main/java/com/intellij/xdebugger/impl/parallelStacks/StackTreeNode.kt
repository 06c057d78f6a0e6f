package com.intellij.xdebugger.impl.parallelStacks

import com.intellij.xdebugger.frame.XExecutionStack
import com.intellij.xdebugger.frame.XStackFrame

/**
 * One thread's stack; the thread id is its position in the list of stacks the tree was built from.
 */
class ThreadStack(val threadId: Long, val stack: XExecutionStack)

/**
 * Node of the prefix tree of frames: the root (no frame) holds all threads, each child continues the stacks of the
 * threads listed in [stacks] by one frame, outermost frames first. Children are keyed by the frame's equality object.
 */
class StackTreeNode(val frame: XStackFrame?) {
  val next: LinkedHashMap<Any, StackTreeNode> = LinkedHashMap()
  val stacks: MutableList<ThreadStack> = mutableListOf()
}
