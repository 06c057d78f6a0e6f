// Stand-in for the profiler core's base of collapsed-stack dump file parsers.
package com.intellij.profiler

import com.intellij.openapi.project.Project
import com.intellij.profiler.api.BaseCallStackElement
import com.intellij.profiler.ui.BaseCallStackElementRenderer
import java.io.File

abstract class CollapsedProfilerDumpFileParserBase(val project: Project) {
  abstract val helpId: String

  abstract fun createStackElementRenderer(): BaseCallStackElementRenderer

  protected abstract fun createCollapsedParser(project: Project): CollapsedDumpParser<BaseCallStackElement>

  fun parse(file: File): DummyCallTreeBuilder<BaseCallStackElement> {
    val parser = createCollapsedParser(project)
    file.forEachLine { if (it.isNotBlank()) parser.parseLine(it) }
    return parser.builder
  }
}
