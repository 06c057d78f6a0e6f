// Stand-in for the profiler core's collapsed-stack dump writer.
package com.intellij.profiler.api

import com.intellij.profiler.DummyCallTreeBuilder

class CollapsedProfilerDumpWriter<T>(
  val builder: DummyCallTreeBuilder<T>,
  val name: String,
  val timestamp: Long,
  private val threadToString: (String) -> String,
  private val frameToString: (T) -> String,
) {
  fun write(): String = buildString {
    fun walk(prefix: String, node: DummyCallTreeBuilder.Node<T>) {
      val own = node.count - node.children.values.sumOf { it.count }
      if (own > 0) append(prefix).append(' ').append(own).append('\n')
      node.children.forEach { (k, v) -> walk(prefix + ";" + frameToString(k), v) }
    }
    builder.threads.forEach { (thread, node) -> walk(threadToString(thread), node) }
  }
}
