package com.intellij.cwm.plugin.following

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XDebugSessionListener
import com.intellij.xdebugger.frame.XExecutionStack
import com.intellij.xdebugger.frame.XStackFrame
import com.intellij.xdebugger.frame.XSuspendContext
import com.jetbrains.codeWithMe.model.CodeWithMeDebuggerSessionModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.IViewableMap
import com.jetbrains.rdserver.debugger.BackendDebuggerHost
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class SyncGuestWithHostTest {
  private class Frame : XStackFrame()
  private class Stack : XExecutionStack("main") {
    override fun getTopFrame() = null
    override fun computeStackFrames(firstFrameIndex: Int, container: XStackFrameContainer) {}
  }

  private class Session(var frame: XStackFrame?) : XDebugSession {
    val listeners = mutableListOf<XDebugSessionListener>()
    override fun getCurrentStackFrame() = frame
    override fun getSuspendContext() = object : XSuspendContext() {
      override fun getActiveExecutionStack() = Stack()
    }
    override fun addSessionListener(listener: XDebugSessionListener, parentDisposable: Disposable) {
      listeners.add(listener)
      Disposer.register(parentDisposable) { listeners.remove(listener) }
    }
  }

  private fun <T> create(name: String, vararg args: Any): T {
    val ctor = Class.forName("com.intellij.cwm.plugin.following.$name").declaredConstructors.single()
    ctor.isAccessible = true
    @Suppress("UNCHECKED_CAST")
    return ctor.newInstance(*args) as T
  }

  @Test
  fun `frame changes of the host reach the guest's model and back`() {
    val host = BackendDebuggerHost()
    val frame = Frame()
    val session = Session(frame)
    val process = object : XDebugProcess(session) {}
    val model = CodeWithMeDebuggerSessionModel()
    val fired = mutableListOf<Int>()
    model.changeFrame.advise(Lifetime.Eternal) { fired.add(it) }
    val processLifetime = LifetimeDefinition()
    val info = BackendDebuggerHost.Companion.DebugProcessInfo(processLifetime, model)

    val following = LifetimeDefinition()
    create<(IViewableMap.Event<XDebugProcess, BackendDebuggerHost.Companion.DebugProcessInfo>) -> Unit>(
      "SyncGuestWithHostHandler", following, host)(IViewableMap.Event.Add(process, info))
    val listener = session.listeners.single()
    listener.stackFrameChanged()
    assertEquals(listOf(host.getOrCreateFrameId(null, frame)), fired)
    // a guest's own frame change is not sent back
    ClientId.withClientId(ClientId("guest")) { listener.stackFrameChanged() }
    assertEquals(1, fired.size)
    following.terminate()
    assertTrue(session.listeners.isEmpty())

    val guestModel = CodeWithMeDebuggerSessionModel()
    val guestFired = mutableListOf<Int>()
    guestModel.changeFrame.advise(Lifetime.Eternal) { guestFired.add(it) }
    val guestHost = BackendDebuggerHost()
    val sync = create<(Int) -> Unit>("SyncGuestModelsHandler", host, guestHost, guestModel)
    sync(fired.single())
    assertEquals(listOf(guestHost.getOrCreateFrameId(null, frame)), guestFired)
    sync(99)
    assertEquals(1, guestFired.size)
  }
}
