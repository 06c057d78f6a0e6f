/*
 * Splits DTrace frames of the form module`function+0xoffset into module and function, and caches
 * one element per frame string, with one reader per project.
 */
package com.intellij.profiler.clion

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.profiler.api.BaseCallStackElement

// Frames of DTrace's ustack(): "module`function+0xoffset".
@Service(Service.Level.PROJECT)
class NativeCallDTraceCachingStackElementReader : NativeCallStackElementReader() {
  /**
   * "lib`foo+0x10" gives ("lib", "foo+0x10"), and read then cuts the offset to foo; a frame
   * without a backtick gets no module.
   */
  override fun splitFrame(frame: String): Pair<String?, String> =
    if ('`' in frame) frame.substringBefore('`') to frame.substringAfter('`') else null to frame

  fun readStackElement(frame: String): BaseCallStackElement = read(frame)

  companion object {
    fun getInstance(project: Project): NativeCallDTraceCachingStackElementReader =
      project.getService(NativeCallDTraceCachingStackElementReader::class.java)
  }
}
