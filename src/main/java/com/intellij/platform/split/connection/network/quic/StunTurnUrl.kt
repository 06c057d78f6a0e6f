package com.intellij.platform.split.connection.network.quic

/**
 * A STUN or TURN server as given by its `stun:host[:port]` or `turn:host[:port]` URL.
 */
data class StunTurnUrl(val protocol: Protocol, val host: String, val port: Int? = null) {
  enum class Protocol { STUN, TURN }

  val portNotNull: Int
    get() = port ?: DEFAULT_PORT

  companion object {
    const val DEFAULT_PORT = 3478
  }
}
