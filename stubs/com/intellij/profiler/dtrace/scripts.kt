// Stand-in for the profiler core's DTrace script builders.
package com.intellij.profiler.dtrace

fun cpuProfilerScript(settings: DTraceCpuProfilerSettings): String =
  "profile-${settings.samplingFrequency} /pid == \$target/ { @[ustack()] = count(); }"
