/*
 * Wraps a ProcessInfo as an attachable target named after its executable and pid, for example "app
 * (1234)".
 */
package com.intellij.profiler.clion

import com.intellij.execution.process.ProcessInfo
import com.intellij.profiler.api.AttachableTargetProcess

class NativeTargetProcess(val processInfo: ProcessInfo) : AttachableTargetProcess {
  override val pid: Int get() = processInfo.pid
  override val fullName: String get() = "${processInfo.executableName} (${processInfo.pid})"
}
