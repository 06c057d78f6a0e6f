// Stand-in for the rd platform's usage collector: the events are recorded in memory, not sent.
package com.jetbrains.rd.platform.codeWithMe.statistics

import com.intellij.codeWithMe.ClientId
import com.jetbrains.codeWithMe.model.RdUserModel
import java.util.concurrent.CopyOnWriteArrayList

object CodeWithMeLifecycleUsagesCollector {
  object CodeWithMeLifecycleLogger {
    val events = CopyOnWriteArrayList<String>()

    fun onCircleLeftClickStart(user: RdUserModel) { events.add("circle.left.click.start") }
    fun onCircleLeftClickStop(user: RdUserModel) { events.add("circle.left.click.stop") }
    fun onCircleRightClick(user: RdUserModel) { events.add("circle.right.click") }
    fun onCwmGuestConnected(sessionId: String, clientId: ClientId, guests: Int, permissions: Any?, transport: Any?, unattended: Boolean) {
      events.add("guest.connected")
    }
    fun onCwmGuestDisconnected(sessionId: String, clientId: ClientId, guests: Int, minutes: Int) { events.add("guest.disconnected") }
  }
}
