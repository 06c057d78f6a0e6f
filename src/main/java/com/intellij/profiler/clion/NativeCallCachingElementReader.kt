package com.intellij.profiler.clion

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project

// Frames of perf's collapsed output: "function" or "[module]" when the symbol is unknown.
@Service(Service.Level.PROJECT)
class NativeCallCachingElementReader : NativeCallStackElementReader() {
  override fun splitFrame(frame: String): Pair<String?, String> =
    if (frame.startsWith("[") && frame.endsWith("]")) frame.substring(1, frame.length - 1) to frame else null to frame

  companion object {
    fun getInstance(project: Project): NativeCallCachingElementReader = project.getService(NativeCallCachingElementReader::class.java)
  }
}
