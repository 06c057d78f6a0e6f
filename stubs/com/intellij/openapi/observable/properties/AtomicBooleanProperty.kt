// Stand-in for the platform's observable properties: a boolean telling its listeners of each change.
package com.intellij.openapi.observable.properties

interface ObservableProperty<T> {
  fun get(): T
  fun afterChange(listener: (T) -> Unit)
}

class AtomicBooleanProperty(private var value: Boolean) : ObservableProperty<Boolean> {
  private val listeners = mutableListOf<(Boolean) -> Unit>()

  override fun get(): Boolean = value

  fun set(newValue: Boolean) {
    value = newValue
    listeners.forEach { it(newValue) }
  }

  override fun afterChange(listener: (Boolean) -> Unit) {
    listeners.add(listener)
  }
}
