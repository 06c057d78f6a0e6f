/*
 * Converts between Kotlin values and the binding's native types, and turns the binding's negative
 * result codes into names and IOExceptions.
 */
package com.intellij.platform.split.connection.network.quic

import com.ochafik.lang.jnaerator.runtime.NativeSize
import java.io.IOException

object QuicheCommon {
  private const val QUICHE_ERR_DONE = -1L

  private val errorNames = listOf(
    "DONE", "BUFFER_TOO_SHORT", "UNKNOWN_VERSION", "INVALID_FRAME", "INVALID_PACKET", "INVALID_STATE",
    "INVALID_STREAM_STATE", "INVALID_TRANSPORT_PARAM", "CRYPTO_FAIL", "TLS_FAIL", "FLOW_CONTROL", "STREAM_LIMIT",
    "FINAL_SIZE", "CONGESTION_CONTROL", "STREAM_STOPPED", "STREAM_RESET", "ID_LIMIT", "OUT_OF_IDENTIFIERS", "KEY_UPDATE",
  )

  fun toNativeSize(value: Int): NativeSize = NativeSize(value.toLong())

  fun toBoolean(value: Byte): Boolean = value.toInt() != 0

  fun toByte(value: Boolean): Byte = if (value) 1 else 0

  fun isQuicheErrDone(result: Long): Boolean = result == QUICHE_ERR_DONE

  fun getQuicheErrorName(code: Int): String = getQuicheErrorName(code.toLong())

  /**
   * Error codes run from -1 downward, so -code - 1 indexes the name list: -1 gives DONE and -3
   * gives UNKNOWN_VERSION. Codes outside the list, including zero and positive ones, fall back to
   * UNKNOWN(code).
   */
  fun getQuicheErrorName(code: Long): String = errorNames.getOrNull((-code - 1).toInt()) ?: "UNKNOWN($code)"

  /** Throws when [result] is a negative error code of the binding. */
  fun assertQuicheError(operation: String, result: Long) {
    // Any negative result throws, DONE (-1) included.
    if (result < 0) throw IOException("$operation failed: ${getQuicheErrorName(result)}")
  }
}
