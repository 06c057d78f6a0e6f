// Stand-in for the rd library's lifetime: nested, terminating, with callbacks on termination.
package com.jetbrains.rd.util.lifetime

import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

open class Lifetime internal constructor() {
  internal val actions = CopyOnWriteArrayList<() -> Unit>()
  @Volatile internal var terminated = false

  fun onTermination(action: () -> Unit) {
    if (!onTerminationIfAlive(action)) action()
  }

  fun onTerminationIfAlive(action: () -> Unit): Boolean = synchronized(actions) {
    if (terminated) false else { actions.add(action); true }
  }

  fun createNested(): LifetimeDefinition = LifetimeDefinition().also { nested ->
    val terminateNested: () -> Unit = { nested.terminate() }
    if (!onTerminationIfAlive(terminateNested)) nested.terminate()
    else nested.onTermination { actions.remove(terminateNested) }
  }

  /** A scope cancelled when the lifetime ends. */
  val coroutineScope: CoroutineScope by lazy {
    CoroutineScope(SupervisorJob() + Dispatchers.Default).also { scope -> onTermination { scope.cancel() } }
  }

  /**
   * In this stub the action runs only if the lifetime is alive, and termination can go ahead while
   * it runs, unlike rd, where the lifetime cannot end until the action finishes.
   */
  fun <T> executeIfAlive(action: () -> T): T? = if (isAlive) action() else null

  fun <T> bracket(opening: () -> T, terminationAction: () -> Unit): T = opening().also { onTermination(terminationAction) }

  fun <T> bracketIfAlive(opening: () -> T, terminationAction: () -> Unit): T? =
    if (isAlive) opening().also { onTermination(terminationAction) } else null

  companion object {
    @JvmField val Eternal: Lifetime = Lifetime()
    @JvmField val Terminated: Lifetime = LifetimeDefinition().apply { terminate() }
  }
}

val Lifetime.isAlive: Boolean get() = !terminated

val Lifetime.isNotAlive: Boolean get() = !isAlive

/** A lifetime that ends when either of the two ends. */
fun Lifetime.intersect(other: Lifetime): LifetimeDefinition = createNested().also { def -> other.onTermination { def.terminate() } }
