// Stand-in for the rd library's sequence of lifetimes, one alive at a time.
package com.jetbrains.rd.util.lifetime

class SequentialLifetimes(private val parent: Lifetime) {
  private var current: LifetimeDefinition = LifetimeDefinition().apply { terminate() }

  val isTerminated: Boolean get() = !current.isAlive

  fun next(): LifetimeDefinition {
    current.terminate()
    return parent.createNested().also { current = it }
  }

  fun terminateCurrent() { current.terminate() }
}
