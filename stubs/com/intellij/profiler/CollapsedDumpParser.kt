// Stand-in for the profiler core's collapsed-stack dump parser: "thread;frame;frame count" lines into a call tree.
package com.intellij.profiler

class CollapsedDumpParser<T>(
  val builder: DummyCallTreeBuilder<T>,
  private val threadName: (String) -> String,
  private val readFrame: (String) -> T,
  private val prepareLine: (String) -> String,
) {
  fun parseLine(rawLine: String) {
    val line = prepareLine(rawLine).trim()
    val space = line.lastIndexOf(' ')
    if (space < 0) return
    val count = line.substring(space + 1).toLongOrNull() ?: return
    val names = line.substring(0, space).split(';')
    builder.addStack(threadName(names[0]), names.drop(1).map(readFrame), count)
  }
}
