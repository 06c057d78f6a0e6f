// Stand-in for the profiler core's call stack element.
package com.intellij.profiler.api

abstract class BaseCallStackElement {
  abstract fun fullName(): String

  override fun toString() = fullName()
}
