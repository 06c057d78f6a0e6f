package com.intellij.platform.split.connection.wire

import com.jetbrains.rd.util.reactive.Property
import java.util.concurrent.atomic.AtomicLong
import kotlin.time.Duration

/**
 * A client's wire: its protocol and the bytes it carried.
 */
class Wire(val name: String, private val protocol: WireProtocol = WireProtocol()) {
  val sentBytes = AtomicLong()
  val receivedBytes = AtomicLong()

  fun getProtocol(): WireProtocol = protocol
}

/**
 * Connection state, pings in milliseconds and emulated delays of a wire.
 */
class WireProtocol(private val delays: TransportDelays? = TransportDelays()) {
  val connected = Property(false)
  private val connectionState = Property(WireConnectionState.NOT_CONNECTED)
  val directPings = Property(0)
  val uiPings = Property(0)

  fun getConnectionState(): Property<WireConnectionState> = connectionState

  fun getDelays(): TransportDelays? = delays
}

class TransportDelays {
  private val transportDelay = TransportDelay()

  fun getTransportDelay(): TransportDelay = transportDelay
}

/**
 * One-way delay added to every packet of the transport.
 */
class TransportDelay {
  @Volatile
  var current: Duration = Duration.ZERO
    private set

  fun setDelay(delay: Duration) {
    current = delay
  }
}
