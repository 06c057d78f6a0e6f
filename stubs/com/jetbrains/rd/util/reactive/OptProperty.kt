// Stand-in for the rd library's property that may have no value yet; handlers see only set values.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive

open class OptProperty<T : Any>(initial: T? = null) : ISource<T> {
  private val signal = Signal<T>()
  val change: ISource<T> get() = signal

  @Volatile var valueOrNull: T? = initial
    private set
  val hasValue: Boolean get() = valueOrNull != null
  val valueOrThrow: T get() = valueOrNull ?: error("no value")

  fun set(newValue: T) {
    if (valueOrNull == newValue) return
    valueOrNull = newValue
    signal.fire(newValue)
  }

  override fun advise(lifetime: Lifetime, handler: (T) -> Unit) {
    if (!lifetime.isAlive) return
    signal.advise(lifetime, handler)
    valueOrNull?.let(handler)
  }
}
