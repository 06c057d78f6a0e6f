// Stand-in for the rd library's property: fires a change only when the value differs.
package com.jetbrains.rd.util.reactive

open class Property<T>(initial: T) : IProperty<T> {
  private val signal = Signal<T>()
  override val change: ISource<T> get() = signal

  @Volatile private var current: T = initial
  override var value: T
    get() = current
    set(newValue) {
      if (current == newValue) return
      current = newValue
      signal.fire(newValue)
    }

  override fun toString() = "Property($current)"
}
