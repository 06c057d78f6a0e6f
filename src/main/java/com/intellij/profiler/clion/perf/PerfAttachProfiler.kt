/*
 * Lets the perf profiler attach to an already running process, wrapping its `ProcessInfo` as a
 * native target. `attachProfiler` runs its checks in a fixed order. The first failing check ends
 * the call with a rejected promise instead of throwing. Only when all pass does it hand off to
 * `PerfUtils.attachPerfProfiler` with the DEAF background option.
 */
package com.intellij.profiler.clion.perf

import com.intellij.execution.process.ProcessInfo
import com.intellij.openapi.progress.PerformInBackgroundOption
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.SystemInfo
import com.intellij.profiler.api.AttachFailedException
import com.intellij.profiler.api.AttachableTargetProcess
import com.intellij.profiler.api.ProfilerProcess
import com.intellij.profiler.api.XLocalAttachProfiler
import com.intellij.profiler.clion.NativeTargetProcess
import com.intellij.profiler.clion.ProfilerEnvironmentHostProvider
import com.intellij.profiler.clion.profilerMessage
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.rejectedPromise

class PerfAttachProfiler(processInfo: ProcessInfo) : XLocalAttachProfiler {
  override val targetProcess = NativeTargetProcess(processInfo)
  override val profilerDisplayName: String
    get() = "Perf profiler"

  override fun attachProfiler(project: Project): Promise<out ProfilerProcess<out AttachableTargetProcess>?> {
    // Attaching is rejected outright on any OS other than Linux, before any host or settings
    // lookup.
    if (!SystemInfo.isLinux) {
      return rejectedPromise(AttachFailedException(profilerMessage("profiler.exception.not.supported.so")))
    }
    val environmentHost = ProfilerEnvironmentHostProvider.getEnvironmentHost(project)
    // Each validator returns null when its check passes and an exception otherwise. Settings are
    // checked before kernel variables, so a broken settings state is the error reported even if
    // both fail.
    PerfUtils.validatePerfSettings(environmentHost, project)?.let {
      return rejectedPromise(it)
    }
    PerfUtils.validateKernelVariables(environmentHost, project)?.let {
      return rejectedPromise(it)
    }

    return PerfUtils.attachPerfProfiler(targetProcess, PerformInBackgroundOption.DEAF, environmentHost, project)
  }
}
