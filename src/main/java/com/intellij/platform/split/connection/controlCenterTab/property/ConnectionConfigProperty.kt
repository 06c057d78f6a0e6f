package com.intellij.platform.split.connection.controlCenterTab.property

/**
 * A configuration value of the connection widget that can go back to its default.
 */
abstract class ConnectionConfigProperty<T>(val name: String, val default: T) {
  abstract val isDefault: Boolean

  abstract fun reset()
}
