// Stand-in for the rd protocol: holds the extension models of one connection.
package com.jetbrains.rd.framework

import kotlin.reflect.KClass

open class IProtocol {
  private val extensions = HashMap<KClass<*>, Any>()

  fun <T : Any> getOrCreateExtension(cls: KClass<T>, create: () -> T): T = synchronized(extensions) {
    @Suppress("UNCHECKED_CAST")
    extensions.getOrPut(cls, create) as T
  }
}
