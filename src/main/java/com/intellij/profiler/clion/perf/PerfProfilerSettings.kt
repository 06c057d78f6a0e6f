/*
 * Application service with the perf options that PerfUtils checks and turns into a perf record
 * command.
 */
package com.intellij.profiler.clion.perf

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service

@Service
class PerfProfilerSettings {
  class State {
    var executablePath: String? = "perf"
    var samplingFrequency: Int = 99
    /**
     * Appended after --freq on every recording.
     */
    var defaultCmdArgs: List<String> = listOf("--call-graph", "dwarf")
    /**
     * Blank means a perf directory under the JVM temp dir.
     */
    var outputDirectory: String = ""
  }

  val state = State()

  companion object {
    val instance: PerfProfilerSettings get() = service()
  }
}
