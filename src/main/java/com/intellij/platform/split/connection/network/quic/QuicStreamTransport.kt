package com.intellij.platform.split.connection.network.quic

import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.split.connection.state.ConnectionState
import com.intellij.platform.split.connection.state.ConnectionStateProperty
import java.util.concurrent.BlockingDeque

/**
 * A transport over one QUIC stream: frames put into [toSendQueue] (followed by a [wakeupQueue] signal) go to the peer,
 * frames from the peer arrive in [receivedQueue].
 */
abstract class QuicStreamTransport {
  protected val logger: Logger = Logger.getInstance(javaClass)

  abstract val name: String
  abstract val receivedQueue: BlockingDeque<ByteArray>
  abstract val toSendQueue: BlockingDeque<ByteArray>
  abstract val wakeupQueue: BlockingDeque<Boolean>
  abstract val connected: ConnectionStateProperty

  protected fun stateChangeText(previous: ConnectionState?, current: ConnectionState): String =
    "$name: connection state ${previous ?: "none"} -> $current"
}
