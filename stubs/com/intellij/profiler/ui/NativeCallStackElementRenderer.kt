// Stand-in for the profiler core's native call stack element renderer.
package com.intellij.profiler.ui

class NativeCallStackElementRenderer private constructor() : BaseCallStackElementRenderer() {
  companion object {
    @JvmField val INSTANCE = NativeCallStackElementRenderer()
  }
}
