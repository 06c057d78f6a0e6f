// Stand-in for the platform's extension point: the extensions plugin.xml declares under this name.
package com.intellij.openapi.extensions

import com.intellij.openapi.application.ApplicationManager
import com.intellij.serviceContainer.ComponentManagerImpl

class ExtensionPointName<T : Any>(val name: String) {
  @Suppress("UNCHECKED_CAST")
  val extensionList: List<T>
    get() = (ApplicationManager.getApplication() as ComponentManagerImpl).getExtensions(name) as List<T>

  val extensions: List<T> get() = extensionList

  val point: ExtensionPoint<T> get() = ExtensionPoint(this)

  /**
   * A failing extension is dropped silently here, where the platform logs the failure.
   */
  fun forEachExtensionSafe(consumer: (T) -> Unit) = extensionList.forEach { runCatching { consumer(it) } }

  fun <V : T> findExtension(cls: Class<V>): V? = extensionList.firstNotNullOfOrNull { cls.takeIf { c -> c.isInstance(it) }?.cast(it) }

  override fun toString() = name

  companion object {
    @JvmStatic fun <T : Any> create(name: String): ExtensionPointName<T> = ExtensionPointName(name)
  }
}
