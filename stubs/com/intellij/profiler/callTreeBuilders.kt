// Stand-in for the profiler core's call tree builder factory.
package com.intellij.profiler

import com.intellij.profiler.api.BaseCallStackElement

fun DummyCallTreeBuilder(): DummyCallTreeBuilder<BaseCallStackElement> = DummyCallTreeBuilder(Unit)
