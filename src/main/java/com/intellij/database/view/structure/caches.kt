/*
 * Invalidates the cache entries whose key and value match the predicate, collecting their keys
 * first.
 */
package com.intellij.database.view.structure

import com.github.benmanes.caffeine.cache.Cache

fun <K : Any, V : Any> invalidateEntriesThat(cache: Cache<K, V>, predicate: (K, V) -> Boolean) {
  cache.invalidateAll(cache.asMap().entries.filter { predicate(it.key, it.value) }.map { it.key })
}
