// Stand-in for the profiler core's call tree builder: per-thread trees of frames with sample counts.
package com.intellij.profiler

class DummyCallTreeBuilder<T> internal constructor(@Suppress("UNUSED_PARAMETER") marker: Unit) {
  class Node<T>(val value: T?) {
    var count = 0L
    val children = LinkedHashMap<T, Node<T>>()
  }

  val threads = LinkedHashMap<String, Node<T>>()

  fun addStack(thread: String, frames: List<T>, count: Long) {
    var node = threads.getOrPut(thread) { Node(null) }
    node.count += count
    for (frame in frames) {
      node = node.children.getOrPut(frame) { Node(frame) }
      node.count += count
    }
  }
}
