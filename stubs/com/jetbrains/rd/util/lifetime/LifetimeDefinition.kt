// Stand-in for the rd library's terminable lifetime.
package com.jetbrains.rd.util.lifetime

class LifetimeDefinition : Lifetime() {
  val lifetime: Lifetime get() = this

  /**
   * The flag is ignored in this stub, unlike rd, where it governs a termination called while
   * executeIfAlive is still running.
   */
  @Suppress("UNUSED_PARAMETER")
  fun terminate(supportsTerminationUnderExecuting: Boolean): Boolean = terminate()

  fun terminate(): Boolean {
    val toRun = synchronized(actions) {
      if (terminated) return false
      terminated = true
      actions.toList().also { actions.clear() }
    }
    toRun.asReversed().forEach { it() }
    return true
  }
}
