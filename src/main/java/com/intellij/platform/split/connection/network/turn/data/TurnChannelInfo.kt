package com.intellij.platform.split.connection.network.turn.data

import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicReference
import kotlin.time.Duration.Companion.minutes
import kotlin.time.TimeSource

/**
 * A channel bound (or to be bound) on the TURN server to [peerAddress]; a binding lasts ten minutes.
 */
class TurnChannelInfo(val channelNumber: Char, val peerAddress: InetSocketAddress) {
  val state = AtomicReference(ChannelState.INACTIVE)

  @Volatile
  private var expiresAt = TimeSource.Monotonic.markNow()

  fun updateChannelLifetimeFromNow() {
    expiresAt = TimeSource.Monotonic.markNow() + CHANNEL_LIFETIME
  }

  val isRefreshRequired: Boolean
    get() = state.get() != ChannelState.ACTIVE || (expiresAt - REFRESH_MARGIN).hasPassedNow()

  companion object {
    val CHANNEL_LIFETIME = 10.minutes
    val REFRESH_MARGIN = 1.minutes
  }
}
