// Stand-in for the profiler core's DTrace dump parser: blocks of frames (innermost first) closed by a count line.
package com.intellij.profiler.dtrace

import com.intellij.profiler.DummyCallTreeBuilder

class FullDumpParser<T>(private val threadName: (String) -> String, private val readFrame: (String) -> T) {
  fun parse(dump: String): DummyCallTreeBuilder<T> {
    val builder = DummyCallTreeBuilder<T>(Unit)
    val frames = mutableListOf<String>()
    for (line in dump.lines().map { it.trim() }) {
      val count = line.toLongOrNull()
      when {
        count != null -> { builder.addStack(threadName("all"), frames.reversed().map(readFrame), count); frames.clear() }
        line.isNotEmpty() -> frames.add(line)
      }
    }
    return builder
  }
}
