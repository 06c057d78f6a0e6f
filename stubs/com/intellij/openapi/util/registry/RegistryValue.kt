// Stand-in for one registry value with change listeners.
package com.intellij.openapi.util.registry

import com.intellij.openapi.application.ApplicationManager
import com.intellij.serviceContainer.ComponentManagerImpl
import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import java.util.concurrent.CopyOnWriteArrayList

class RegistryValue(val key: String) {
  /**
   * Starts from the system property only; the platform falls back to the key's declared default.
   */
  @Volatile private var value: String? = System.getProperty(key)
  private val listeners = CopyOnWriteArrayList<RegistryValueListener>()

  val isSet: Boolean get() = value != null
  fun asString(): String = value ?: ""
  fun asBoolean(): Boolean = value.toBoolean()
  fun asInteger(): Int = value?.trim()?.toIntOrNull() ?: 0
  /** Options of a value written as [a|b*|c], the selected one marked with a star; empty for a plain value. */
  fun asOptions(): List<String> = asString().takeIf { it.startsWith("[") && it.endsWith("]") }?.removeSurrounding("[", "]")?.split("|")?.map { it.removeSuffix("*") }.orEmpty()
  val selectedOption: String? get() = asString().removeSurrounding("[", "]").split("|").firstOrNull { it.endsWith("*") }?.removeSuffix("*")

  fun setValue(newValue: String) {
    value = newValue
    // Only after-change listeners run here; the platform calls beforeValueChanged on each listener
    // first.
    listeners.forEach { it.afterValueChanged(this) }
    val app = runCatching { ApplicationManager.getApplication() as? ComponentManagerImpl }.getOrNull() ?: return
    app.descriptor.extensions["com.intellij.registryKey"].orEmpty().filter { it["key"] == key }.mapNotNull { it["listener"] }
      .forEach { (app.instantiate(app.loadClass(it)) as RegistryValueListener).afterValueChanged(this) }
  }

  fun setValue(newValue: Boolean) = setValue(newValue.toString())
  fun setValue(newValue: Int) = setValue(newValue.toString())

  fun addListener(listener: RegistryValueListener, parent: Disposable) {
    listeners.add(listener)
    Disposer.register(parent) { listeners.remove(listener) }
  }

  override fun toString() = "$key=${asString()}"
}
