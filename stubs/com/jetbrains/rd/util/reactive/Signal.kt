// Stand-in for the rd library's signal: handlers live as long as their lifetime.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import java.util.concurrent.CopyOnWriteArrayList

open class Signal<T> : ISignal<T> {
  private val handlers = CopyOnWriteArrayList<(T) -> Unit>()

  override fun fire(value: T) = handlers.forEach { it(value) }

  override fun advise(lifetime: Lifetime, handler: (T) -> Unit) {
    if (!lifetime.isAlive) return
    val h: (T) -> Unit = { if (lifetime.isAlive) handler(it) }
    handlers.add(h)
    lifetime.onTermination { handlers.remove(h) }
  }

  companion object {
    @JvmStatic fun Void(): Signal<Unit> = Signal()
  }
}
