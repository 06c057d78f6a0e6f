/*
 * Writes a connection state's string form into a reactive string property, replacing its current
 * value.
 */
package com.intellij.platform.split.connection.controlCenterTab

import com.intellij.platform.split.connection.wire.ConnectionState
import com.jetbrains.rd.util.reactive.Property

internal fun Property<String>.updateConnectionState(newState: ConnectionState) {
  set("$newState")
}
