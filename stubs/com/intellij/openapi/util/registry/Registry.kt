// Stand-in for the platform's registry: a map of string values, defaults from system properties.
package com.intellij.openapi.util.registry

import java.util.concurrent.ConcurrentHashMap

object Registry {
  private val values = ConcurrentHashMap<String, RegistryValue>()

  @JvmStatic fun get(key: String): RegistryValue = values.getOrPut(key) { RegistryValue(key) }
  /**
   * An undefined key reads as false here; the platform throws MissingResourceException.
   */
  @JvmStatic fun `is`(key: String): Boolean = get(key).asBoolean()
  @JvmStatic fun `is`(key: String, defaultValue: Boolean): Boolean = get(key).run { if (isSet) asBoolean() else defaultValue }
  @JvmStatic fun intValue(key: String): Int = get(key).asInteger()
  @JvmStatic fun intValue(key: String, defaultValue: Int): Int = get(key).run { if (isSet) asInteger() else defaultValue }
  @JvmStatic fun stringValue(key: String): String = get(key).asString()
}
