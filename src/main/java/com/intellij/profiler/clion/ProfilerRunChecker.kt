package com.intellij.profiler.clion

import com.intellij.execution.configurations.RunConfiguration
import com.intellij.openapi.util.SystemInfo

object ProfilerRunChecker {
  // A configuration can be profiled when some registered profiler extension applies to it.
  fun isProfilerCompatible(configuration: RunConfiguration): Boolean =
    ProfilerConfigurationExtension.EP_NAME.extensionList.any { it.isApplicableFor(configuration) }

  // Perf records locally on Linux; on macOS it is used against a remote host.
  fun isPerfProfilerCanBeUsed(): Boolean = SystemInfo.isLinux || SystemInfo.isMac

  fun isDTraceProfilerCanBeUsed(): Boolean = SystemInfo.isMac
}
