// Stand-in for the profiler core's usage statistics: inert.
package com.intellij.profiler.statistics

import com.intellij.openapi.project.Project

object ProfilerUsageTriggerCollector {
  @JvmStatic fun logRecordingStarted(project: Project, configurationTypeId: String, configurationFactoryId: String) {}
}
