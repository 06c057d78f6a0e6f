/*
 * Sends STUN Binding requests from a datagram socket to STUN/TURN servers and reports the public
 * address those servers see for it. For each server, maintainStunServerConnection starts a daemon
 * thread that resends one encoded request every pingDelay until its lifetime ends. Meanwhile
 * addStunPacketsHandler listens for that server's replies and completes the returned future with
 * the mapped address. getStunnedAddress runs this for a list of servers under one nested lifetime
 * and returns the first address to arrive, or null. Log and thread-name text comes from decrypt,
 * which decodes entries of a string table built when the object initialises and caches them.
 */
package com.intellij.platform.split.connection.network.quic

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.text.Formats
import com.intellij.platform.split.connection.network.IDatagramSocketWrapper
import com.intellij.platform.split.connection.network.turn.attribute.TurnAttributeCollector
import com.intellij.platform.split.connection.network.turn.message.request.TurnRequestCreator
import com.jetbrains.codeWithMe.model.MethodResolver
import com.jetbrains.rd.platform.codeWithMe.util.ThreadUtil
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.isNotAlive
import java.lang.reflect.InvocationTargetException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CompletableFuture
import kotlin.concurrent.thread
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.future.await
import kotlinx.coroutines.time.withTimeout
import org.ice4j.StunException
import org.ice4j.attribute.Attribute
import org.ice4j.attribute.AttributeFactory
import org.ice4j.attribute.MappedAddressAttribute
import org.ice4j.message.Message
import org.ice4j.message.MessageFactory
import org.ice4j.stack.StunStack

object StunConnector {
  // Per-position mask used when unpacking the encoded string table.
  private val PACKED_STRING_MASK = intArrayOf(116, 118, 47, 121, 6, 87, 22)

  // Start offsets for decoding a table entry, selected by its first character.
  private val DECODE_OFFSETS = intArrayOf(
    8, 158, 56, 49, 50, 5, 60, 147, 28, 27,
    68, 157, 47, 118, 156, 229, 99, 228, 198, 179,
    183, 224, 155, 117, 144, 186, 248, 25, 142, 58,
    132, 116, 16, 243, 233, 143, 197, 90, 241, 53,
    93, 15, 78, 33, 188, 149, 94, 125, 140, 74,
    23, 102, 104, 164, 2, 113, 153, 151, 67, 37,
    165, 244, 103, 182, 174, 127, 168, 44, 97, 71,
    84, 7, 231, 30, 225, 195, 253, 249, 178, 162,
    189, 169, 136, 208, 119, 89, 81, 83, 19, 145,
    215, 201, 112, 6, 185, 190, 98, 135, 200, 73,
    238, 206, 4, 210, 232, 22, 105, 255, 79, 191,
    20, 88, 40, 11, 61, 64, 170, 204, 35, 161,
    63, 154, 54, 10, 246, 14, 129, 26, 159, 120,
    51, 187, 216, 220, 192, 227, 128, 212, 240, 223,
    148, 138, 184, 32, 59, 141, 172, 21, 237, 29,
    150, 176, 239, 1, 107, 43, 230, 111, 9, 69,
    122, 65, 75, 76, 46, 41, 196, 86, 110, 218,
    173, 219, 236, 45, 57, 209, 171, 193, 254, 247,
    92, 48, 17, 96, 12, 0, 251, 42, 252, 109,
    133, 202, 72, 234, 55, 203, 38, 214, 137, 62,
    85, 87, 166, 163, 101, 194, 139, 130, 126, 95,
    106, 121, 91, 3, 52, 152, 160, 114, 13, 211,
    70, 250, 213, 242, 205, 77, 131, 82, 80, 108,
    66, 134, 36, 31, 39, 34, 124, 180, 175, 100,
    221, 115, 217, 18, 235, 199, 123, 167, 181, 226,
    177, 146, 245, 24, 222, 207,
  )

  /**
   * Built once at object initialisation; decrypt reads it by slot, so its size must match
   * decodedStrings.
   */
  private val encodedStrings: Array<String> = unpackStrings()

  /**
   * Filled lazily by decrypt without locking; two threads decoding the same slot at once each
   * store an equal interned string.
   */
  private val decodedStrings = arrayOfNulls<String>(38)

  private val logger = Logger.getInstance(StunConnector::class.java)

  /**
   * Shared by every call and used here only to encode the Binding request.
   */
  private val stunStack: StunStack = StunStack()

  fun maintainStunServerConnection(
    lifetime: Lifetime,
    socket: IDatagramSocketWrapper,
    stunTurnUrl: StunTurnUrl,
    pingDelay: Duration = Duration.ofSeconds(1),
  ): CompletableFuture<InetSocketAddress> {
    // Only the packet handler completes this future. The worker thread logs its own failures
    // without completing it, so callers rely on the lifetime or a timeout if no reply ever comes.
    val future = CompletableFuture<InetSocketAddress>()
    val threadName = decrypt(1204509616, 1204488272, 54555879087537L) + socket.localAddress
    // Daemon, so a thread still pinging does not keep the JVM alive.
    val thread = thread(isDaemon = true, name = threadName) {
      val seed = 87825028064445L
      @Suppress("BlockingMethodInNonBlockingContext")
      try {
        logger.info(decrypt(1536811701, -1536813103, seed) + stunTurnUrl)
        val stunServerAddress = InetSocketAddress(InetAddress.getByName(stunTurnUrl.host), stunTurnUrl.portNotNull)
        // Checked after the DNS lookup, which may be slow, so a lifetime that ended meanwhile
        // stops before any handler is registered.
        if (lifetime.isNotAlive) {
          logger.debug(threadName + decrypt(1536811702, 1536801366, seed))
          return@thread
        }
        // Registered before the first send so the earliest reply cannot be missed.
        addStunPacketsHandler(lifetime, socket, stunTurnUrl, future::complete)
        val request = TurnRequestCreator.create(decrypt(1536811703, 1536807914, seed)) {
          val msg = MessageFactory.createBindingRequest()
          msg.putAttribute(AttributeFactory.createChangeRequestAttribute())
          msg
        }
        // Encoded once; the same bytes are resent on every round.
        val msgContent = request.encode(stunStack)
        // Thread.interrupted clears the flag as it reads it. An interrupt during sleep instead
        // surfaces as the InterruptedException handled below.
        while (lifetime.isAlive && !Thread.interrupted()) {
          if (logger.isTraceEnabled) {
            val protocol = stunTurnUrl.protocol.name
            logger.trace(decrypt(1536811688, -1536807619, seed) + protocol +
                         decrypt(1536811689, 1536816094, seed) + socket.localAddress +
                         decrypt(1536811690, 1536791800, seed) + stunServerAddress)
          }
          @Suppress("KotlinThrowablePrintStacktrace")
          try {
            // A failed send is logged at debug and the loop continues, so a transient error skips
            // only one ping.
            socket.send(msgContent, stunServerAddress)
          } catch (t: Throwable) {
            val protocol = stunTurnUrl.protocol.name
            val message = t.message
            logger.debug(decrypt(1536811691, -1536796622, seed) + protocol +
                         decrypt(1536811692, -1536804112, seed) + socket.localAddress +
                         decrypt(1536811693, 1536787250, seed) + stunServerAddress +
                         decrypt(1536811694, 1536818676, seed) + message, t)
          }
          // The loop keeps pinging after a reply has arrived. With the default delay of 1 second,
          // a server gets about one request per second until the lifetime ends.
          Thread.sleep(pingDelay.toMillis())
        }
      }
      catch (e: InterruptedException) {
        if (logger.isTraceEnabled) {
          logger.trace(threadName + decrypt(1536811695, -1536795903, seed))
        }
      }
      catch (t: Throwable) {
        val message = t.message
        logger.error(threadName + decrypt(1536811680, 1536817250, seed) + message, t)
      }
    }
    // The thread's loop sees the dead lifetime within one pingDelay, so the join waits at most
    // about that long plus one send.
    lifetime.onTermination {
      ThreadUtil.gracefullyJoinThread(thread)
    }
    return future
  }

  suspend fun getStunnedAddress(
    lifetime: Lifetime,
    servers: List<StunTurnUrl>,
    socket: IDatagramSocketWrapper,
    timeout: Duration = Duration.ofSeconds(4),
  ): InetSocketAddress? {
    val seed = 3381034540068L
    // Shared by all servers; the first completion wins, and later complete calls have no effect.
    val future = CompletableFuture<InetSocketAddress?>()
    val startArguments = MethodResolver.callArguments()
    val startMethod = MethodResolver.resolveMethod(-2455045303063006970L, seed)
    val startTime = try {
      // The resolved method is called statically and its result is cast to Long. It is subtracted
      // from the matching value taken at completion for the log. The wrapped exception is
      // unwrapped so the callee's real exception propagates.
      startMethod.invoke(null, *startArguments) as Long
    }
    catch (e: InvocationTargetException) {
      throw e.targetException
    }
    // Each server's thread and packet handler hang off this nested lifetime, so terminating it
    // stops them all at once.
    val definition = lifetime.createNested()
    try {
      val nestedLifetime = definition.lifetime
      val futures = servers.map { url ->
        if (logger.isDebugEnabled) {
          logger.debug(decrypt(895261223, 895273153, seed) + url)
        }
        maintainStunServerConnection(nestedLifetime, socket, url)
          .whenComplete { stunnedAddress, throwable ->
            val completionSeed = 140447366622238L
            if (logger.isTraceEnabled) {
              logger.trace(decrypt(1936058882, -1936039041, completionSeed) + stunnedAddress)
            }
            // A failed server is only logged; the other servers can still supply the address.
            if (throwable != null) {
              logger.error(decrypt(1936058881, -1936038751, completionSeed) + url, throwable)
              return@whenComplete
            }
            val completionArguments = MethodResolver.callArguments()
            val completionMethod = MethodResolver.resolveMethod(-5920102782533549764L, completionSeed)
            val completionTime = try {
              completionMethod.invoke(null, *completionArguments) as Long
            }
            catch (e: InvocationTargetException) {
              throw e.targetException
            }
            logger.info(decrypt(1936058880, -1936058798, completionSeed) + stunnedAddress +
                        decrypt(1936058887, -1936063998, completionSeed) + url +
                        decrypt(1936058886, 1936036286, completionSeed) + (completionTime - startTime) +
                        decrypt(1936058885, -1936037547, completionSeed))
            future.complete(stunnedAddress)
          }
      }
      // allOf reports a throwable only if some server future completed exceptionally. In that case
      // null is offered, which has no effect if an address already won.
      CompletableFuture.allOf(*futures.toTypedArray()).whenComplete { _, throwable ->
        if (throwable != null) {
          future.complete(null)
        }
      }
      val result = try {
        // Example: with three servers and the default 4 seconds, if no reply arrives in time,
        // TimeoutCancellationException is caught and null is returned.
        withTimeout(timeout) {
          future.await()
        }
      }
      catch (_: TimeoutCancellationException) {
        logger.info(decrypt(895261222, -895270820, seed) + Formats.formatDuration(timeout))
        null
      }
      // Null here means either the timeout passed or a server future failed before any address
      // arrived.
      if (result == null) {
        logger.info(decrypt(895261225, -895261442, seed) + servers)
      }
      return result
    }
    finally {
      // Runs on success, timeout, exception or coroutine cancellation alike, so no ping thread
      // outlives this call.
      definition.terminate()
    }
  }

  private fun addStunPacketsHandler(
    lifetime: Lifetime,
    socketWrapper: IDatagramSocketWrapper,
    stunTurnUrl: StunTurnUrl,
    handler: (InetSocketAddress) -> Unit,
  ) {
    // Captured by the handler closure and set after the first reply. The first address is logged
    // at info and later ones only at trace. It is not synchronised, so concurrent callbacks could
    // both log at info.
    var loggedMappedAddress = false
    // Only packets whose source matches the server's freshly resolved address reach the handler.
    socketWrapper.adviseOnSpecificAddressPackets(
      lifetime,
      InetSocketAddress(InetAddress.getByName(stunTurnUrl.host), stunTurnUrl.portNotNull)
    ) { packetContent ->
      val seed = 90482486371945L
      val message = try {
        // Undecodable packets are logged and dropped without calling the handler.
        Message.decode(packetContent, 0, packetContent.size)
      }
      catch (e: StunException) {
        logger.warn(decrypt(410329164, 410338823, seed), e)
        return@adviseOnSpecificAddressPackets
      }
      // Uses the MAPPED-ADDRESS attribute when present and of the expected type; otherwise
      // TurnAttributeCollector extracts the address from the message.
      val mappedAddress =
        message.getAttribute(Attribute.MAPPED_ADDRESS)?.let { (it as? MappedAddressAttribute)?.address }
        ?: TurnAttributeCollector.getMappedAddress(message)
      val fromAddress = InetSocketAddress(mappedAddress.address, mappedAddress.port)
      if (loggedMappedAddress) {
        if (logger.isTraceEnabled) {
          val protocol = stunTurnUrl.protocol.name
          logger.trace(decrypt(410329165, -410345836, seed) + protocol +
                       decrypt(410329166, 410333040, seed) + fromAddress)
        }
      }
      else {
        val protocol = stunTurnUrl.protocol.name
        logger.info(decrypt(410329167, -410348543, seed) + protocol +
                    decrypt(410329160, -410329586, seed) + fromAddress)
        loggedMappedAddress = true
      }
      // Called for every reply, not only the first; the future ignores the repeats.
      handler(fromAddress)
    }
  }

  // Splits the packed blocks (length-prefixed segments) into the encoded string table.
  private fun unpackStrings(): Array<String> {
    // Same slot count as decodedStrings; decrypt assumes every slot is non-null after unpacking.
    val result = arrayOfNulls<String>(38)
    var count = 0
    // Each Triple holds packed text, the length of its first segment and a salt. An empty block
    // fills the remaining slots and ends unpacking.
    for ((packed, firstLength, salt) in listOf(Triple("", 8, 47), Triple("", 9, 60))) {
      if (packed.isEmpty()) { result.fill("", count); break }
      var position = 0
      var length = firstLength
      while (true) {
        val chars = packed.substring(position, position + length).toCharArray()
        for (j in chars.indices) {
          // The salt is combined with a mask that repeats every 7 characters, and each character
          // is XORed with the result.
          chars[j] = (chars[j].code xor (salt xor PACKED_STRING_MASK[j % 7])).toChar()
        }
        result[count++] = String(chars).intern()
        position += length
        if (position >= packed.length) break
        // After the first segment, one character holds the length of the segment that follows it.
        length = packed[position].code
        position++
      }
    }
    @Suppress("UNCHECKED_CAST")
    return result as Array<String>
  }

  // Decodes a table entry on first use and caches it.
  private fun decrypt(index: Int, key: Int, seed: Long): String {
    val salt = seed.toInt()
    // Only the low 16 bits are used to choose the slot, and the result must fall within the
    // table's 38 slots.
    val slot = (index xor salt xor 0x4605) and 0xffff
    decodedStrings[slot]?.let { return it }
    val chars = encodedStrings[slot].toCharArray()
    if (chars.isEmpty()) return ""
    // The low byte of the entry's first character selects the offset.
    val offset = DECODE_OFFSETS[chars[0].code and 0xff]
    val mixed = key xor salt
    // Two running keys, one for even positions and one for odd, start from the low and second
    // bytes of key xor salt, each minus the offset and wrapped into 0..255. For example, a low
    // byte of 10 with offset 20 gives -10, which becomes 246.
    var even = (mixed and 0xff) - offset
    if (even < 0) {
      even += 256
    }
    var odd = ((mixed and 0xffff) ushr 8) - offset
    if (odd < 0) {
      odd += 256
    }
    for (j in chars.indices) {
      if (j % 2 == 0) {
        chars[j] = (chars[j].code xor even).toChar()
        // The key is rotated right by 3 within 8 bits, so 1 becomes 32. It is then XORed with the
        // just-decoded character, so each character depends on the earlier ones of the same
        // parity.
        even = (((even ushr 3) or (even shl 5)) xor chars[j].code) and 0xff
      }
      else {
        chars[j] = (chars[j].code xor odd).toChar()
        odd = (((odd ushr 3) or (odd shl 5)) xor chars[j].code) and 0xff
      }
    }
    // Interned and cached, so repeated calls return the same instance without decoding again.
    val decoded = String(chars).intern()
    decodedStrings[slot] = decoded
    return decoded
  }
}
