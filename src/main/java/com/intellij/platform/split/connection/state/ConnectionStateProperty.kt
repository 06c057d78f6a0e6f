package com.intellij.platform.split.connection.state

import com.jetbrains.rd.util.reactive.Property

/**
 * The connection state of a transport; it starts connecting, and a final state (disconnected, failed) is kept by [transitionTo].
 */
class ConnectionStateProperty : Property<ConnectionState>(ConnectingState) {
  fun transitionTo(state: ConnectionState) {
    if (isActive(this)) set(state)
  }

  companion object {
    fun isActive(property: ConnectionStateProperty): Boolean = property.value == ConnectingState || property.value == ConnectedState

    fun isConnected(property: ConnectionStateProperty): Boolean = property.value == ConnectedState
  }
}
