/*
 * Built by PerfUtils.attachPerfProfiler once perf is running; handler stops perf, and
 * startTimestamp records when attaching succeeded.
 */
package com.intellij.profiler.clion.perf

import com.intellij.execution.process.BaseProcessHandler
import com.intellij.openapi.project.Project
import com.intellij.profiler.api.AttachableTargetProcess
import com.intellij.profiler.api.ProfilerProcess
import com.intellij.profiler.clion.ProfilerEnvironmentHost
import java.nio.file.Path

// A perf recording: the perf process and the file it writes its samples to.
class PerfProfilerProcess(
  val handler: BaseProcessHandler<*>,
  val outputFile: Path,
  val name: String,
  val startTimestamp: Long,
  val environmentHost: ProfilerEnvironmentHost,
  val project: Project,
) : ProfilerProcess<AttachableTargetProcess> {
  class Configuration(val configurationTypeId: String)

  /**
   * Every recording reports the same "Perf" configuration type id.
   */
  val profilerConfiguration = Configuration("Perf")
}
