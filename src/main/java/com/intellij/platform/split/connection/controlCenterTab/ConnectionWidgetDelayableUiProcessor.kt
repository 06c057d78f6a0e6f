/*
 * Emulates a slow UI by putting the UI thread to sleep on a fixed period.
 */
package com.intellij.platform.split.connection.controlCenterTab

import com.intellij.openapi.application.EDT
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Emulates a slow UI: while [delay] is positive, the UI thread is held that long once per period.
 */
internal class ConnectionWidgetDelayableUiProcessor(private val scope: CoroutineScope) {
  @Volatile
  var delay: Duration = Duration.ZERO

  /**
   * Loops until the scope's job is cancelled. The delay is read once per pass, so a change applies
   * on the next pass. With a 200 ms delay, the UI thread sleeps 200 ms and the loop then waits 500
   * ms, so freezes recur about every 700 ms.
   */
  fun launchUiDelaysProcessor(): Job = scope.launch {
    while (isActive) {
      val uiDelay = delay
      if (uiDelay.isPositive()) {
        // Sleeping inside the EDT context blocks the event thread itself, which is the emulated
        // delay.
        withContext(Dispatchers.EDT) { Thread.sleep(uiDelay.inWholeMilliseconds) }
      }
      delay(PERIOD)
    }
  }

  companion object {
    val PERIOD = 500.milliseconds
  }
}
