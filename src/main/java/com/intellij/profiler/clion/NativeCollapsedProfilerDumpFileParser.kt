/*
 * Sets up parsing of native collapsed-stack profiler dumps. A reader is picked once when each
 * parser is created, and it turns every frame into a call stack element. The native renderer draws
 * the results.
 */
package com.intellij.profiler.clion

import com.intellij.openapi.project.Project
import com.intellij.profiler.CollapsedDumpParser
import com.intellij.profiler.CollapsedProfilerDumpFileParserBase
import com.intellij.profiler.DummyCallTreeBuilder
import com.intellij.profiler.api.BaseCallStackElement
import com.intellij.profiler.ui.BaseCallStackElementRenderer
import com.intellij.profiler.ui.NativeCallStackElementRenderer

class NativeCollapsedProfilerDumpFileParser(project: Project) : CollapsedProfilerDumpFileParserBase(project) {

  override val helpId: String = "procedures.profiler"

  override fun createStackElementRenderer(): BaseCallStackElementRenderer {
    return NativeCallStackElementRenderer.INSTANCE
  }

  override fun createCollapsedParser(project: Project): CollapsedDumpParser<BaseCallStackElement> {
    val stackElementReader = createStackElementReader(project)

    val flameChartBuilder = DummyCallTreeBuilder()

    // Of the three lambdas, the first and last pass their input through unchanged; only the middle
    // one does work, mapping each value through the stack element reader.
    return CollapsedDumpParser(
      flameChartBuilder,
      { it },
      { stackElementReader.read(it) },
      { it }
    )
  }

  // DTrace-based reader when DTrace profiling is available, the generic caching reader otherwise
  private fun createStackElementReader(project: Project): NativeCallStackElementReader {
    // This check runs only when a parser is created, so the reader chosen stays fixed for that
    // parser.
    return if (ProfilerRunChecker.isDTraceProfilerCanBeUsed()) {
      NativeCallDTraceCachingStackElementReader.getInstance(project)
    } else {
      NativeCallCachingElementReader.getInstance(project)
    }
  }
}
