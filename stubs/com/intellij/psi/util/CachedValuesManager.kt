// Stand-in for the platform's cached values: one value per holder and provider class, kept while the holder lives.
package com.intellij.psi.util

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.UserDataHolder

class CachedValuesManager {
  fun <T> getCachedValue(holder: UserDataHolder, provider: CachedValueProvider<T>): T = synchronized(holder) {
    val key = keys.getOrPut(provider.javaClass.name) { Key<Any>(provider.javaClass.name) }
    @Suppress("UNCHECKED_CAST")
    (holder.getUserData(key) as T?) ?: provider.compute().value.also { holder.putUserData(key, it) }
  }

  /** Computed anew on each read: no dependency tracking. */
  fun <T> createCachedValue(provider: CachedValueProvider<T>, trackValue: Boolean): CachedValue<T> =
    object : CachedValue<T> { override fun getValue(): T = provider.compute().value }

  companion object {
    private val keys = java.util.concurrent.ConcurrentHashMap<String, Key<Any>>()
    private val INSTANCE = CachedValuesManager()
    @JvmStatic fun getManager(project: Project): CachedValuesManager = INSTANCE
  }
}
