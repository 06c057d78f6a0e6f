// Stand-in for the profiler core's call-tree-only profiler data.
package com.intellij.profiler.api

import com.intellij.profiler.DummyCallTreeBuilder
import com.intellij.profiler.ui.BaseCallStackElementRenderer

class NewCallTreeOnlyProfilerData(val builder: DummyCallTreeBuilder<BaseCallStackElement>, val renderer: BaseCallStackElementRenderer)
