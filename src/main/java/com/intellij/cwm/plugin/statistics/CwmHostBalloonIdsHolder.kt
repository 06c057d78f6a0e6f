/*
 * Reports the string value of every CWMHostNotifications.DisplayId entry as a balloon ID for usage
 * statistics.
 */
package com.intellij.cwm.plugin.statistics

import com.intellij.cwm.plugin.ui.CWMHostNotifications
import com.intellij.internal.statistic.collectors.fus.ui.BalloonIdsHolder

class CwmHostBalloonIdsHolder : BalloonIdsHolder {
  override fun getBalloonIds(): List<String> {
    // Because the list is built from all entries, a new DisplayId is included without changing
    // this method.
    return CWMHostNotifications.DisplayId.entries.map { it.value }
  }
}
