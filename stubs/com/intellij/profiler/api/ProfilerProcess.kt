// Stand-in for the profiler core's running profiler process.
package com.intellij.profiler.api

interface ProfilerProcess<T : AttachableTargetProcess>
