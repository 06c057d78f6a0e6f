// Stand-in for the profiler core's call stack element renderer.
package com.intellij.profiler.ui

abstract class BaseCallStackElementRenderer
