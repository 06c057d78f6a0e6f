// Stand-in for the rd library's observable map.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive

class ViewableMap<K : Any, V : Any> : AbstractMutableMap<K, V>(), IViewableMap<K, V> {
  private val storage = LinkedHashMap<K, V>()
  private val signal = Signal<IViewableMap.Event<K, V>>()

  override val entries: MutableSet<MutableMap.MutableEntry<K, V>>
    get() = object : AbstractMutableSet<MutableMap.MutableEntry<K, V>>() {
      override val size get() = storage.size
      override fun add(element: MutableMap.MutableEntry<K, V>) = throw UnsupportedOperationException()
      override fun iterator(): MutableIterator<MutableMap.MutableEntry<K, V>> {
        val it = storage.entries.toList().iterator()
        return object : MutableIterator<MutableMap.MutableEntry<K, V>> {
          var last: MutableMap.MutableEntry<K, V>? = null
          override fun hasNext() = it.hasNext()
          override fun next() = it.next().also { last = it }
          override fun remove() { this@ViewableMap.remove(last!!.key) }
        }
      }
    }

  override fun put(key: K, value: V): V? {
    val old = storage.put(key, value)
    when {
      old == null -> signal.fire(IViewableMap.Event.Add(key, value))
      old != value -> signal.fire(IViewableMap.Event.Update(key, old, value))
    }
    return old
  }

  override fun remove(key: K): V? = storage.remove(key)?.also { signal.fire(IViewableMap.Event.Remove(key, it)) }

  override fun advise(lifetime: Lifetime, handler: (IViewableMap.Event<K, V>) -> Unit) {
    if (!lifetime.isAlive) return
    signal.advise(lifetime, handler)
    storage.toList().forEach { (k, v) -> handler(IViewableMap.Event.Add(k, v)) }
  }
}
