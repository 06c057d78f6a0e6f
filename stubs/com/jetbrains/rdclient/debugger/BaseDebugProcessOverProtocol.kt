// Stand-in for the remote-development client's debug process base: stepping, resume and pause go to the back end as actions.
package com.jetbrains.rdclient.debugger

import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.frame.XSuspendContext
import com.jetbrains.codeWithMe.model.DebuggerSessionModel
import com.jetbrains.rd.ide.model.PauseActionModel
import com.jetbrains.rd.ide.model.ResumeActionModel
import com.jetbrains.rd.ide.model.StepIntoActionModel
import com.jetbrains.rd.ide.model.StepOutActionModel
import com.jetbrains.rd.ide.model.StepOverActionModel

abstract class BaseDebugProcessOverProtocol(session: XDebugSession, private val model: DebuggerSessionModel) : XDebugProcess(session) {
  override fun resume(context: XSuspendContext?) = model.debuggerAction.fire(ResumeActionModel())

  override fun startStepOver(context: XSuspendContext?) = model.debuggerAction.fire(StepOverActionModel())

  override fun startStepInto(context: XSuspendContext?) = model.debuggerAction.fire(StepIntoActionModel())

  override fun startStepOut(context: XSuspendContext?) = model.debuggerAction.fire(StepOutActionModel())

  override fun startPausing() = model.debuggerAction.fire(PauseActionModel())
}
