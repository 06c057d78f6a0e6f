/*
 * Watches the host's map of debug processes while following is active and attaches a
 * SyncGuestWithHostSessionListener to the session of each process as it appears. Each listener is
 * registered with a disposable tied to both the following lifetime and that process's lifetime, so
 * it is removed when either ends.
 */
package com.intellij.cwm.plugin.following

import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.xdebugger.XDebugProcess
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.intersect
import com.jetbrains.rd.util.reactive.IViewableMap
import com.jetbrains.rdserver.debugger.BackendDebuggerHost

internal fun syncGuestWithHost(followingLifetime: Lifetime, host: BackendDebuggerHost) =
  host.debugProcesses.advise(followingLifetime, SyncGuestWithHostHandler(followingLifetime, host))

private class SyncGuestWithHostHandler(
  private val followingLifetime: Lifetime,
  private val host: BackendDebuggerHost,
) : Function1<IViewableMap.Event<XDebugProcess, BackendDebuggerHost.Companion.DebugProcessInfo>, Unit> {

  override fun invoke(event: IViewableMap.Event<XDebugProcess, BackendDebuggerHost.Companion.DebugProcessInfo>) {
    val newThatProcess = event.key
    // Events with no new value, such as removals, are ignored; the listener ends with its lifetime
    // instead.
    val newThatDebugProcessInfo = event.newValueOpt ?: return
    val newFollowingLifetime = followingLifetime.intersect(newThatDebugProcessInfo.processLifetime)
    val xDebugSessionListener = SyncGuestWithHostSessionListener(newThatProcess, host, newThatDebugProcessInfo)
    newThatProcess.session.addSessionListener(xDebugSessionListener, newFollowingLifetime.createNestedDisposable())
  }
}
