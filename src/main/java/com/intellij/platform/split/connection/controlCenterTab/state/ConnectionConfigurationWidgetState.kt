package com.intellij.platform.split.connection.controlCenterTab.state

import com.intellij.platform.split.connection.config.transport.TransportSettings

/**
 * The stored settings of the connection widget; the transport ones start at the current transport settings.
 */
class ConnectionConfigurationWidgetState {
  val delayPingDirect = ConnectionConfigDurationStateProperty()
  val delayPingUi = ConnectionConfigDurationStateProperty()
  val connectionIdleTimeout = ConnectionConfigDurationStateProperty(TransportSettings.current.getConnectionIdleTimeout())
  val pingsInterval = ConnectionConfigDurationStateProperty(TransportSettings.current.getPingsInterval())
  val transportLifetimeTerminationDelay =
    ConnectionConfigDurationStateProperty(TransportSettings.current.getTransportLifetimeTerminationDelay())
}
