// Stand-in for the rd library's per-type stack of static instances.
package com.jetbrains.rd.util

import kotlin.reflect.KClass

class Statics<T : Any> private constructor() {
  private val stack = java.util.concurrent.CopyOnWriteArrayList<T>()

  val value: T? get() = stack.lastOrNull()

  /**
   * This push returns nothing and no call here ever removes the value, unlike rd, whose push
   * returns a Closeable that pops it again.
   */
  fun push(value: T) { stack.add(value) }

  companion object {
    private val all = java.util.concurrent.ConcurrentHashMap<KClass<*>, Statics<*>>()

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> of(kclass: KClass<T>): Statics<T> = all.getOrPut(kclass) { Statics<T>() } as Statics<T>
  }
}
