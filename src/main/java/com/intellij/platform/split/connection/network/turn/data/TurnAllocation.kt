package com.intellij.platform.split.connection.network.turn.data

import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes
import kotlin.time.TimeSource
import org.ice4j.TransportAddress

/**
 * An allocation on the TURN server; [lifetime] ends when the allocation is replaced or the client stops.
 */
class TurnAllocation(val relayedAddress: TransportAddress, val mappedAddress: TransportAddress?, val lifetime: LifetimeDefinition) {
  @Volatile
  private var expiresAt = TimeSource.Monotonic.markNow()

  fun updateLifetimeFromNow(duration: Duration) {
    expiresAt = TimeSource.Monotonic.markNow() + duration
  }

  val isRefreshRequired: Boolean
    get() = (expiresAt - REFRESH_MARGIN).hasPassedNow()

  companion object {
    val REFRESH_MARGIN = 1.minutes
  }
}
