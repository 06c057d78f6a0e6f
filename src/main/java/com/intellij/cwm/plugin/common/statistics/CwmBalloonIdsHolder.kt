/*
 * Reports each CommonNotifications.DisplayId value string as a balloon id for statistics.
 */
package com.intellij.cwm.plugin.common.statistics

import com.intellij.cwm.plugin.common.CommonNotifications
import com.intellij.internal.statistic.collectors.fus.ui.BalloonIdsHolder

class CwmBalloonIdsHolder : BalloonIdsHolder {
  /**
   * Ids follow enum declaration order, so a new DisplayId constant is included automatically.
   */
  override fun getBalloonIds(): List<String> = CommonNotifications.DisplayId.values().map { it.value }
}
