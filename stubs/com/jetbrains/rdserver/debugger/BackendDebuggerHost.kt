// Stand-in for the host's debugger bridge of a client: the debug processes shown to it and the stack frames numbered for it.
package com.jetbrains.rdserver.debugger

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.getOrCreateUserData
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.frame.XExecutionStack
import com.intellij.xdebugger.frame.XStackFrame
import com.jetbrains.codeWithMe.model.CodeWithMeDebuggerSessionModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.ViewableMap

class BackendDebuggerHost {
  private val frames = ArrayList<XStackFrame>()
  val debugProcesses = ViewableMap<XDebugProcess, DebugProcessInfo>()

  fun tryGetFrameById(id: Int): XStackFrame? = frames.getOrNull(id)

  fun getOrCreateFrameId(stack: XExecutionStack?, frame: XStackFrame): Int =
    frames.indexOf(frame).takeIf { it >= 0 } ?: frames.size.also { frames.add(frame) }

  companion object {
    class DebugProcessInfo(val processLifetime: Lifetime, val model: CodeWithMeDebuggerSessionModel)

    private val KEY = Key.create<HashMap<ClientId, BackendDebuggerHost>>("BackendDebuggerHost")

    @JvmStatic fun getInstance(project: Project, clientId: ClientId): BackendDebuggerHost = synchronized(project) {
      project.getOrCreateUserData(KEY) { HashMap() }.getOrPut(clientId) { BackendDebuggerHost() }
    }
  }
}
