package com.intellij.platform.split.connection.network.quic

import com.sun.jna.Pointer
import java.io.ByteArrayOutputStream
import java.time.Duration

/**
 * A QUIC configuration of the binding.
 */
class QuicheConfig {
  val pointer: Pointer = Quiche.library.quiche_config_new(QUICHE_PROTOCOL_VERSION)

  fun setCommonSensibleOptions(idleTimeout: Duration) {
    Quiche.library.quiche_config_set_max_idle_timeout(pointer, idleTimeout.toMillis())
  }

  /** Sets the ALPN protocol ids, each written as its length byte and its bytes. */
  fun setSupportedProtocols(protocols: Array<String>) {
    val wire = ByteArrayOutputStream()
    for (protocol in protocols) {
      val bytes = protocol.toByteArray()
      wire.write(bytes.size)
      wire.write(bytes)
    }
    val result = Quiche.library.quiche_config_set_application_protos(pointer, wire.toByteArray(), QuicheCommon.toNativeSize(wire.size()))
    QuicheCommon.assertQuicheError("quiche_config_set_application_protos", result.toLong())
  }

  companion object {
    const val QUICHE_PROTOCOL_VERSION = 1
  }
}
