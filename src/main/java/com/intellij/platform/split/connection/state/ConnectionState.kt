package com.intellij.platform.split.connection.state

/**
 * State of a transport connection: connecting, then connected, then disconnected or failed.
 */
sealed class ConnectionState {
  override fun toString(): String = javaClass.simpleName
}

object ConnectingState : ConnectionState()

object ConnectedState : ConnectionState()

object DisconnectedState : ConnectionState()

class FailedState(val error: Throwable) : ConnectionState() {
  override fun toString() = "FailedState(${error.message})"
}
