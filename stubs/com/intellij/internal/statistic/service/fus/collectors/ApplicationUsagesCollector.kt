// Stand-in for the platform's application usage collector base and its extension point.
package com.intellij.internal.statistic.service.fus.collectors

import com.intellij.internal.statistic.beans.MetricEvent
import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.openapi.extensions.ExtensionPointName

abstract class ApplicationUsagesCollector {
  abstract fun getGroup(): EventLogGroup
  open fun getMetrics(): Set<MetricEvent> = emptySet()

  companion object {
    @JvmField val EP_NAME: ExtensionPointName<ApplicationUsagesCollector> = ExtensionPointName.create("com.intellij.statistics.applicationUsagesCollector")
  }
}
