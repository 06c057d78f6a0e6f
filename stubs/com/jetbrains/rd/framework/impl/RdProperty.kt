// Stand-in for the rd library's protocol property: a value set here is a local change, one received from the other side is not.
package com.jetbrains.rd.framework.impl

import com.jetbrains.rd.framework.base.RdReactiveBase
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.ISource
import com.jetbrains.rd.util.reactive.Signal

class RdProperty<T>(initial: T) : RdReactiveBase(), IProperty<T> {
  private val signal = Signal<T>()
  override val change: ISource<T> get() = signal

  @Volatile private var current: T = initial
  override var value: T
    get() = current
    set(newValue) = localChange { receive(newValue) }

  /** A value the other side sent. */
  fun receive(newValue: T) {
    if (current == newValue) return
    current = newValue
    signal.fire(newValue)
  }
}
