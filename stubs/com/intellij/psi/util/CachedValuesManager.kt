// Stand-in for the platform's cached values: one value per holder and provider class, recomputed when a modification tracker it depends on has changed.
package com.intellij.psi.util

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.ModificationTracker
import com.intellij.openapi.util.UserDataHolder

class CachedValuesManager {
  private class Computed(val result: CachedValueProvider.Result<*>, val stamps: List<Long?> = stamps(result))

  fun <T> getCachedValue(holder: UserDataHolder, provider: CachedValueProvider<T>): T = synchronized(holder) {
    val key = keys.getOrPut(provider.javaClass.name) { Key<Any>(provider.javaClass.name) }
    val computed = (holder.getUserData(key) as Computed?)?.takeIf { it.stamps == stamps(it.result) }
                   ?: Computed(provider.compute()).also { holder.putUserData(key, it) }
    @Suppress("UNCHECKED_CAST")
    computed.result.value as T
  }

  /** Computed anew on each read: no dependency tracking. */
  fun <T> createCachedValue(provider: CachedValueProvider<T>, trackValue: Boolean): CachedValue<T> =
    object : CachedValue<T> { override fun getValue(): T = provider.compute().value }

  companion object {
    private val keys = java.util.concurrent.ConcurrentHashMap<String, Key<Any>>()
    private val INSTANCE = CachedValuesManager()
    @JvmStatic fun getManager(project: Project): CachedValuesManager = INSTANCE
    private fun stamps(result: CachedValueProvider.Result<*>) = result.dependencyItems.map { (it as? ModificationTracker)?.modificationCount }
  }
}
