/*
 * Turns one suspension model into execution stacks, all built once when the context is created and
 * sharing its lifetime and session.
 */
package com.intellij.platform.execution.frontend.split.debugger

import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.frame.XExecutionStack
import com.intellij.xdebugger.frame.XSuspendContext
import com.jetbrains.codeWithMe.model.SuspendContextModel
import com.jetbrains.rd.util.lifetime.Lifetime

/**
 * One stop of the back end's process: its threads' stacks, built once per suspension and bound to its lifetime.
 */
class ThinClientSuspendContext(
  private val lifetime: Lifetime,
  private val session: XDebugSession,
  val model: SuspendContextModel,
) : XSuspendContext() {
  private val stacks = model.executionStacks.map { ThinClientExecutionStack(lifetime, session, it) }
  /**
   * If the active model is in the list, the list's stack object is reused, so both share one frame
   * cache. If indexOf returns -1, getOrNull gives null and a separate stack is built.
   */
  private val activeStack = model.activeExecutionStack?.let { active ->
    stacks.getOrNull(model.executionStacks.indexOf(active)) ?: ThinClientExecutionStack(lifetime, session, active)
  }

  override fun getActiveExecutionStack(): XExecutionStack? = activeStack

  override fun computeExecutionStacks(container: XExecutionStackContainer) = container.addExecutionStacks(stacks, true)
}
