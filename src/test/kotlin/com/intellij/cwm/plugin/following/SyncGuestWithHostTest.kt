/*
 * Checks that debugger frame sync runs along the follow relation. A stub session records its
 * listeners, and each client gets a BackendDebuggerHost that maps the same process to that
 * client's own CodeWithMeDebuggerSessionModel. Each model's changeFrame signal is recorded into a
 * list. When a guest follows the host, a stackFrameChanged on the session reaches the guest's
 * model as the guest's id for that frame, and unregistering removes the listener. When the host
 * follows a guest, or a guest follows another guest, a changeFrame fired on the lead's model is
 * fired again on the follower's model with the follower's own id for the same frame.
 */
package com.intellij.cwm.plugin.following

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.project.impl.ProjectManagerImpl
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
import com.jetbrains.rdserver.debugger.BackendDebuggerHost
import com.jetbrains.rdserver.debugger.BackendDebuggerHost.Companion.DebugProcessInfo
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class SyncGuestWithHostTest {
  /**
   * A frame with nothing overridden; only its identity matters when frame ids are assigned.
   */
  private class Frame : XStackFrame()
  /**
   * An execution stack with no frames: getTopFrame returns null and computeStackFrames adds
   * nothing.
   */
  private class Stack : XExecutionStack("main") {
    override fun getTopFrame() = null
    override fun computeStackFrames(firstFrameIndex: Int, container: XStackFrameContainer) {}
  }

  /**
   * A minimal session with a mutable current frame. Listeners are kept in a list and removed when
   * their parent disposable is disposed, so the test can count them.
   */
  private class Session(var frame: XStackFrame?) : XDebugSession {
    val listeners = mutableListOf<XDebugSessionListener>()
    override fun getCurrentStackFrame() = frame
    /**
     * Each call returns a new suspend context whose active stack is a new, empty Stack.
     */
    override fun getSuspendContext() = object : XSuspendContext() {
      override fun getActiveExecutionStack() = Stack()
    }
    override fun addSessionListener(listener: XDebugSessionListener, parentDisposable: Disposable) {
      listeners.add(listener)
      Disposer.register(parentDisposable) { listeners.remove(listener) }
    }
  }

  @Test
  fun `following starts the frame sync, a following guest gets the host's frames, the host following a guest the guest's`(@TempDir dir: Path) {
    ApplicationImpl.boot()
    val project = ProjectManagerImpl.open(dir)
    val followMe = FollowMeManager.getInstance(project)
    val guest = ClientId("guest")
    followMe.registerUser(LifetimeDefinition(), guest, "Guest")
    val frame = Frame()
    val session = Session(frame)
    val process = object : XDebugProcess(session) {}
    // the process as the host and the guest are shown it, each with its model
    val hosts = listOf(ClientId.localId, guest).map { BackendDebuggerHost.getInstance(project, it) }
    // Each client's host registers the process with its own model and lifetime, so frame sync can
    // find the model for each client.
    val models = hosts.map { host -> CodeWithMeDebuggerSessionModel().also { host.debugProcesses[process] = DebugProcessInfo(LifetimeDefinition(), it) } }
    // fired[i] collects the frame ids fired on models[i].
    val fired = models.map { model -> mutableListOf<Int>().also { model.changeFrame.advise(Lifetime.Eternal) { id -> it.add(id) } } }

    followMe.registerFollower(guest, ClientId.localId)
    // single() checks that following added exactly one session listener. Calling it acts as the
    // debugger moving to a new frame.
    session.listeners.single().stackFrameChanged()
    // Asking again for the same frame returns the id already assigned to it, so this is the id the
    // guest's model received.
    val guestFrameId = hosts[1].getOrCreateFrameId(null, frame)
    assertEquals(listOf(guestFrameId), fired[1])
    followMe.unregisterFollower(guest)
    // Unregistering the follower disposes the listener's parent, which empties the session's list.
    assertTrue(session.listeners.isEmpty())

    followMe.registerFollower(ClientId.localId, guest)
    // In the reverse direction, the guest picks a frame on its own model, and the host, now
    // following, receives the host's id for that same frame.
    models[1].changeFrame.fire(guestFrameId)
    assertEquals(listOf(hosts[0].getOrCreateFrameId(null, frame)), fired[0])
  }

  @Test
  fun `a guest following a guest gets the lead's frames when the process reaches the lead's host first`(@TempDir dir: Path) {
    ApplicationImpl.boot()
    val project = ProjectManagerImpl.open(dir)
    val followMe = FollowMeManager.getInstance(project)
    val (alice, carol) = listOf(ClientId("alice"), ClientId("carol"))
    followMe.registerUser(LifetimeDefinition(), alice, "Alice")
    followMe.registerUser(LifetimeDefinition(), carol, "Carol")
    followMe.registerFollower(carol, alice)
    val frame = Frame()
    val process = object : XDebugProcess(Session(frame)) {}
    val hosts = listOf(alice, carol).map { BackendDebuggerHost.getInstance(project, it) }
    val models = hosts.map { host -> CodeWithMeDebuggerSessionModel().also { host.debugProcesses[process] = DebugProcessInfo(LifetimeDefinition(), it) } }
    // Only Carol's model is observed; a fire on Alice's model has to reach it.
    val carolFired = mutableListOf<Int>().also { fired -> models[1].changeFrame.advise(Lifetime.Eternal) { fired.add(it) } }

    // The process reaches Alice's model first, so Carol, who follows Alice, receives Carol's own
    // id for that frame.
    models[0].changeFrame.fire(hosts[0].getOrCreateFrameId(null, frame))
    assertEquals(listOf(hosts[1].getOrCreateFrameId(null, frame)), carolFired)
  }
}
