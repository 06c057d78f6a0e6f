/*
 * Application service that holds the DTrace CPU profiling options in a single state object,
 * reached through instance.
 */
package com.intellij.profiler.clion.dtrace

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.profiler.dtrace.DTraceCpuProfilerSettings

@Service
class DTraceProfilerSettings {
  class State : DTraceCpuProfilerSettings {
    /**
     * Samples per second.
     */
    override var samplingFrequency: Int = 1000
  }

  val state = State()

  companion object {
    val instance: DTraceProfilerSettings get() = service()
  }
}
