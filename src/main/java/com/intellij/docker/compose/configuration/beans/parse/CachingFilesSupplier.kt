package com.intellij.docker.compose.configuration.beans.parse

import com.github.benmanes.caffeine.cache.Cache
import com.github.benmanes.caffeine.cache.Caffeine
import java.io.File

/**
 * Remembers what [supplier] made of a key's files while none of them changed (same modification time and size).
 * A failed call is not remembered.
 */
class CachingFilesSupplier<T>(private val supplier: (DockerComposeConfigurationKey) -> T) : (DockerComposeConfigurationKey) -> T {
  private class Entry<T>(val stamps: List<Long>, val value: T)

  private val cache: Cache<DockerComposeConfigurationKey, Entry<T>> = Caffeine.newBuilder().maximumSize(64).build()

  override fun invoke(key: DockerComposeConfigurationKey): T {
    val stamps = (key.configurationFilePaths + listOfNotNull(key.envFilePath)).flatMap { File(it).let { f -> listOf(f.lastModified(), f.length()) } }
    cache.getIfPresent(key)?.takeIf { it.stamps == stamps }?.let { return it.value }
    return supplier(key).also { cache.put(key, Entry(stamps, it)) }
  }
}
