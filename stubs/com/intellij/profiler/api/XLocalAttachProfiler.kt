// Stand-in for the profiler core's attach-to-local-process profiler.
package com.intellij.profiler.api

import com.intellij.openapi.project.Project
import org.jetbrains.concurrency.Promise

interface XLocalAttachProfiler {
  val targetProcess: AttachableTargetProcess
  val profilerDisplayName: String
  fun attachProfiler(project: Project): Promise<out ProfilerProcess<out AttachableTargetProcess>?>
}
