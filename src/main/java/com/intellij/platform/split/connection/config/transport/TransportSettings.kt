/*
 * Holds transport timing values in volatile fields, so a value set on one thread is seen by
 * readers on others; one shared instance lives in current.
 */
package com.intellij.platform.split.connection.config.transport

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * Timing settings of the transports.
 */
class TransportSettings {
  /**
   * Defaults: a 30-second idle timeout, 1 second between pings and a 5-second termination delay.
   */
  @Volatile private var connectionIdleTimeout: Duration = 30.seconds
  @Volatile private var pingsInterval: Duration = 1.seconds
  @Volatile private var transportLifetimeTerminationDelay: Duration = 5.seconds

  fun getConnectionIdleTimeout(): Duration = connectionIdleTimeout
  /**
   * Each setter stores the value as given, with no range check.
   */
  fun setConnectionIdleTimeout(value: Duration) { connectionIdleTimeout = value }
  fun getPingsInterval(): Duration = pingsInterval
  fun setPingsInterval(value: Duration) { pingsInterval = value }
  fun getTransportLifetimeTerminationDelay(): Duration = transportLifetimeTerminationDelay
  fun setTransportLifetimeTerminationDelay(value: Duration) { transportLifetimeTerminationDelay = value }

  companion object {
    val current = TransportSettings()
  }
}
