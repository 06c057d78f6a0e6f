/*
 * Runs a background loop that, while a lifetime stays alive, waits a fixed delay and then
 * refreshes the client's active TURN allocation and any peer channel bindings that report needing
 * a refresh. Each failure inside one round is logged and the loop goes on, while interruption,
 * cancellation or other errors escaping the loop end it. Log texts come from decodeString, which
 * reads from a table that unpackStrings fills when the file is initialised and caches each decoded
 * text on first use.
 */
package com.intellij.platform.split.connection.network.turn

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.isNotAlive
import kotlinx.coroutines.delay
import org.ice4j.Transport
import org.ice4j.TransportAddress
import java.util.concurrent.CancellationException
import kotlin.time.Duration

internal class KeepAliveLoop(
  private val client: TurnClient,
  private val lifetime: Lifetime,
  private val refreshDelay: Duration,
) {

  /**
   * Sets the client's keep-alive flag to true on entry. Because each round starts with the delay,
   * the first refresh happens only after one refreshDelay has passed.
   */
  suspend fun keepAlive() {
    client.isKeepAliveThreadRunning.set(true)
    TurnClient.logger.info(decodeString(-1386458460 + 33797, 1386458460 - 16649, SEED.toInt()))
    try {
      while (lifetime.isAlive) {
        delay(refreshDelay)

        if (TurnClient.logger.isDebugEnabled) TurnClient.logger.debug(decodeString(-1386458460 + 33796, -1386458460 + 17701, SEED.toInt()))
        val allocation = client.activeAllocationOrNull
        if (TurnClient.logger.isDebugEnabled) TurnClient.logger.debug(decodeString(-1386458460 + 33799, 1386458460 - 32315, SEED.toInt()) + allocation?.relayedAddress)

        // A missing or finished allocation uses continue rather than return, so the loop keeps
        // waiting and checks again in the next round.
        if (allocation == null) {
          TurnClient.logger.info(decodeString(-1386458460 + 33798, 1386458460 - 28311, SEED.toInt()))
          continue
        }

        if (allocation.lifetime.isNotAlive) {
          TurnClient.logger.info(decodeString(-1386458460 + 33801, 1386458460 - 42471, SEED.toInt()))
          continue
        }

        // This inner try keeps one failed refresh or rebind from stopping the loop; the error is
        // logged and the next round runs after the usual delay.
        try {
          // The allocation is refreshed before the channels are rebound.
          if (allocation.isRefreshRequired) client.refreshAllocation()

          if (TurnClient.logger.isDebugEnabled) TurnClient.logger.debug(decodeString(-1386458460 + 33800, 1386458460 - 25241, SEED.toInt()))

          // Each channel that needs a refresh is bound again with its own channel number and its
          // peer address as a UDP transport address.
          for (channel in client.socket.peersByChannel.values) {
            if (channel.isRefreshRequired) {
              val peerAddress = TransportAddress(channel.peerAddress, Transport.UDP)
              client.channelBind(channel.channelNumber, peerAddress)
            }
          }
        } catch (e: TurnError) {
          TurnClient.logger.error(decodeString(-1386458460 + 33802, -1386458460 + 40797, SEED.toInt()) + e.message, e)
        } catch (t: Throwable) {
          TurnClient.logger.error(decodeString(-1386458460 + 33789, 1386458460 - 29089, SEED.toInt()) + t.message, t)
        }
      }
      TurnClient.logger.info(decodeString(-1386458460 + 33788, -1386458460 + 37755, SEED.toInt()))
    } catch (e: InterruptedException) {
      TurnClient.logger.info(decodeString(-1386458460 + 33791, 1386458460 - 23443, SEED.toInt()))
    } catch (e: CancellationException) {
      TurnClient.logger.info(decodeString(-1386458460 + 33790, 1386458460 - 40191, SEED.toInt()))
    } catch (t: Throwable) {
      TurnClient.logger.error(decodeString(-1386458460 + 33793, 1386458460 - 30813, SEED.toInt()) + t.message, t)
    }
  }

}

/**
 * Passed to decodeString as its key; toInt keeps only the low 32 bits of the Long.
 */
private const val SEED = 32097677039803L
/**
 * decodeString indexes this array with the low byte of a stored text's first char, and getOrNull
 * falls back to 0x7D if that index is outside the array.
 */
private val table = intArrayOf(173, 224, 209, 87, 56, 117, 42, 49, 65, 113, 40, 124, 207, 105, 185, 89, 95, 237, 97, 50, 100, 222, 202, 168, 174, 252, 55, 147, 102, 228, 52, 83, 53, 111, 175, 208, 219, 119, 141, 72, 6, 127, 194, 81, 22, 192, 248, 20, 123, 104, 193, 75, 198, 86, 71, 145, 136, 5, 1, 247, 149, 54, 254, 235, 35, 16, 187, 91, 215, 11, 92, 57, 158, 18, 60, 201, 217, 216, 165, 134, 240, 135, 211, 93, 231, 7, 160, 151, 150, 108, 156, 78, 133, 206, 204, 154, 82, 148, 226, 191, 227, 144, 109, 239, 103, 243, 255, 181, 163, 107, 62, 143, 236, 138, 24, 246, 241, 253, 106, 44, 131, 84, 66, 132, 99, 183, 12, 155, 43, 233, 101, 15, 249, 176, 214, 121, 36, 3, 225, 232, 33, 17, 94, 220, 213, 59, 114, 10, 68, 79, 26, 37, 230, 96, 118, 129, 128, 169, 28, 139, 195, 146, 9, 21, 29, 197, 221, 116, 70, 178, 30, 115, 34, 157, 182, 245, 73, 112, 188, 58, 190, 32, 164, 244, 74, 41, 152, 76, 31, 4, 80, 13, 45, 98, 88, 200, 234, 170, 8, 210, 90, 51, 162, 212, 46, 48, 2, 14, 27, 250, 189, 184, 140, 238, 171, 130, 218, 196, 179, 19, 223, 161, 177, 38, 242, 85, 25, 203, 77, 166, 251, 167, 153, 126, 23, 180, 186, 69, 63, 110, 120, 0, 199, 39, 229, 122, 47, 61, 172, 137, 142, 67, 159, 205, 64)

private val encryptedStrings: Array<String?> = unpackStrings()
/**
 * Per-slot cache of decoded texts; a null slot means that text has not been decoded yet.
 */
private val decryptedStrings: Array<String?> = arrayOfNulls(14)

// Splits the two packed blobs into length-prefixed chunks and removes the per-blob XOR mask from each chunk
private fun unpackStrings(): Array<String?> {
  val strings = arrayOfNulls<String>(14)
  val mask = intArrayOf(38, 105, 47, 32, 69, 32, 78)
  var count = 0
  // Within a blob, the first chunk length comes from the Triple, and each later chunk length is
  // read from the single char just before that chunk. For example, with a first length of 56, the
  // next length is blob[56].code and that chunk starts at 57.
  for ((blob, firstLength, key) in listOf(Triple("", 56, 65), Triple("", 61, 71))) {
    if (blob.isEmpty()) { strings.fill("", count); break }
    var pos = 0
    var length = firstLength
    while (true) {
      val chars = blob.substring(pos, pos + length).toCharArray()
      for (idx in chars.indices) {
        // Each char is XORed with the blob's key combined with a 7-entry mask that repeats by
        // position.
        chars[idx] = (chars[idx].code xor (key xor mask[idx % 7])).toChar()
      }
      strings[count++] = String(chars).intern()
      pos += length
      if (pos >= blob.length) break
      length = blob[pos].code
      pos++
    }
  }
  return strings
}

// Decodes a string on first use and caches it
private fun decodeString(index: Int, seed: Int, key: Int): String {
  // The three inputs are mixed and masked to 16 bits to pick a slot, which must fall between 0 and
  // 13.
  val id = (index xor key xor 0xffff8e12.toInt()) and 0xFFFF
  decryptedStrings[id]?.let {
    return it
  }
  val value = encryptedStrings[id]!!.toCharArray()
  if (value.isEmpty()) return ""
  val shift = table.getOrNull(value[0].code and 0xFF) ?: 0x7D
  val mixed = seed xor key
  // The even and odd keys come from the low and second bytes of seed xor key, minus the shift, and
  // are wrapped into 0..255. For example, a byte of 10 with a shift of 20 gives 246.
  var evenKey = (mixed and 0xFF) - shift
  if (evenKey < 0) evenKey += 256
  var oddKey = ((mixed and 0xFFFF) ushr 8) - shift
  if (oddKey < 0) oddKey += 256
  value.indices.forEach { idx ->
    if (idx % 2 == 0) {
      value[idx] = (value[idx].code xor evenKey).toChar()
      // Rotates the 8-bit key right by 3, so 0x01 becomes 0x20, and then XORs in the char just
      // decoded, so every later char depends on the ones before it.
      evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor value[idx].code) and 0xFF
    } else {
      value[idx] = (value[idx].code xor oddKey).toChar()
      oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor value[idx].code) and 0xFF
    }
  }
  // Cached so that the next call for this slot returns early at the null check above.
  decryptedStrings[id] = String(value).intern()
  return decryptedStrings[id]!!
}
