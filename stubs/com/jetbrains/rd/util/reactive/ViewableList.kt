// Stand-in for the rd library's observable list.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive

class ViewableList<T : Any>(private val storage: MutableList<T> = mutableListOf()) : AbstractMutableList<T>(), IViewableList<T> {
  private val signal = Signal<IViewableList.Event<T>>()

  override val size: Int get() = storage.size
  override fun get(index: Int): T = storage[index]
  override fun add(index: Int, element: T) { storage.add(index, element); signal.fire(IViewableList.Event.Add(index, element)) }
  override fun removeAt(index: Int): T = storage.removeAt(index).also { signal.fire(IViewableList.Event.Remove(index, it)) }
  override fun set(index: Int, element: T): T = storage.set(index, element).also {
    if (it != element) signal.fire(IViewableList.Event.Update(index, it, element))
  }

  override fun advise(lifetime: Lifetime, handler: (IViewableList.Event<T>) -> Unit) {
    if (!lifetime.isAlive) return
    signal.advise(lifetime, handler)
    storage.toList().forEachIndexed { i, v -> handler(IViewableList.Event.Add(i, v)) }
  }
}
