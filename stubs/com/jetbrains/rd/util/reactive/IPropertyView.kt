// Stand-in for the rd library's read-only property: advising gives the current value, then each change.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import kotlin.reflect.KProperty

interface IPropertyView<out T> : ISource<T> {
  val value: T
  val change: ISource<T>

  override fun advise(lifetime: Lifetime, handler: (T) -> Unit) {
    if (!lifetime.isAlive) return
    change.advise(lifetime, handler)
    handler(value)
  }

  /** Runs the handler with a lifetime that lasts until the next change. */
  fun view(lifetime: Lifetime, handler: (Lifetime, T) -> Unit) {
    var current = lifetime.createNested()
    advise(lifetime) { v ->
      current.terminate()
      current = lifetime.createNested()
      handler(current, v)
    }
  }

  operator fun getValue(thisRef: Any?, property: KProperty<*>): T = value
}
