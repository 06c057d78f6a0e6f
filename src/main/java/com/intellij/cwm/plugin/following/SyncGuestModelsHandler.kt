/*
 * Mirrors frame selection between two debugger sessions. Each frame id fired on the whom session's
 * changeFrame signal is resolved on the whom host, re-registered on the who host, and fired on the
 * who session, for as long as the lifetime lasts.
 */
package com.intellij.cwm.plugin.following

import com.jetbrains.codeWithMe.model.CodeWithMeDebuggerSessionModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.debugger.BackendDebuggerHost

internal fun syncGuestModels(lifetime: Lifetime, whomHost: BackendDebuggerHost, whoHost: BackendDebuggerHost,
                             whomSession: CodeWithMeDebuggerSessionModel, whoSession: CodeWithMeDebuggerSessionModel) =
  whomSession.changeFrame.advise(lifetime, SyncGuestModelsHandler(whomHost, whoHost, whoSession))

private class SyncGuestModelsHandler(
  private val whomHost: BackendDebuggerHost,
  private val whoHost: BackendDebuggerHost,
  private val whoSession: CodeWithMeDebuggerSessionModel,
) : Function1<Int, Unit> {

  override fun invoke(whomFrameId: Int) {
    // Ids the whom host cannot resolve are dropped, so nothing is fired.
    val stackFrame = whomHost.tryGetFrameById(whomFrameId) ?: return
    // Frame ids are per host, so the frame gets its own id on the who host; no execution stack is
    // passed.
    val whoFrameId = whoHost.getOrCreateFrameId(null, stackFrame)
    whoSession.changeFrame.fire(whoFrameId)
  }
}
