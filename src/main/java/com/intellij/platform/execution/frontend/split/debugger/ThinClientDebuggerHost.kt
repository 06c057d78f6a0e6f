package com.intellij.platform.execution.frontend.split.debugger

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.intellij.xdebugger.XDebugSession
import com.jetbrains.codeWithMe.model.CodeWithMeDebuggerModel
import com.jetbrains.codeWithMe.model.CodeWithMeDebuggerSessionModel
import com.jetbrains.codeWithMe.model.codeWithMeDebuggerModel
import com.jetbrains.rdclient.services.IdeBackend
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * The project's link to the back end's debugger: start command ids, the sessions started from here and their models.
 */
@Service(Service.Level.PROJECT)
class ThinClientDebuggerHost(val project: Project) : Disposable {
  val debuggerModel: CodeWithMeDebuggerModel get() = IdeBackend.getInstance(project).protocol.codeWithMeDebuggerModel

  private val lastStartCommandId = AtomicInteger()
  private val pendingCommandIds = ConcurrentHashMap.newKeySet<Int>()
  private val sessionModels = ConcurrentHashMap<XDebugSession, CodeWithMeDebuggerSessionModel>()

  /** A new id on each read; it stays pending until marked completed. */
  val nextStartCommandId: Int get() = lastStartCommandId.incrementAndGet().also { pendingCommandIds += it }

  fun markCommandIdCompleted(commandId: Int) {
    pendingCommandIds -= commandId
  }

  fun isCommandPending(commandId: Int): Boolean = commandId in pendingCommandIds

  fun handleSessionModel(session: XDebugSession, model: CodeWithMeDebuggerSessionModel) {
    sessionModels[session] = model
  }

  override fun dispose() {
    sessionModels.clear()
  }

  companion object {
    fun getInstance(project: Project): ThinClientDebuggerHost = project.service()

    /** The back end's debugger tool window drives the session, so no content is shown from here. */
    fun useLuxDebugger(): Boolean = Registry.`is`("rdct.lux.debugger.toolwindow")
  }
}
