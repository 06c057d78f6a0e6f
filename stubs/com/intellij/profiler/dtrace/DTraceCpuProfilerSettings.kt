// Stand-in for the profiler core's DTrace CPU sampling settings.
package com.intellij.profiler.dtrace

interface DTraceCpuProfilerSettings {
  val samplingFrequency: Int
}
