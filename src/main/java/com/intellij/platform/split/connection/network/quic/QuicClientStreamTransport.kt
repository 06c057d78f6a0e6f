/*
 * Runs a client QUIC connection over a shared datagram socket, moving byte arrays between blocking
 * queues and one native quiche connection. The constructor subscribes to datagrams from the peer,
 * creates the connection with a random 16-byte id, and starts one daemon thread that owns the
 * connection until it frees it. Other threads reach that thread only through queues: socket
 * callbacks add datagrams plus a wakeup token, callers add outgoing arrays to toSendQueue, and
 * stream data comes out on receivedQueue. Each pass of the thread waits for a token or the quiche
 * timer, feeds datagrams, updates the state, reads streams, writes queued data and flushes
 * packets. A companion decoder supplies the log texts, names and protocol strings.
 */
package com.intellij.platform.split.connection.network.quic

import com.intellij.platform.split.connection.network.IDatagramSocketWrapper
import com.intellij.platform.split.connection.state.ConnectedState
import com.intellij.platform.split.connection.state.ConnectingState
import com.intellij.platform.split.connection.state.ConnectionStateProperty
import com.intellij.platform.split.connection.state.DisconnectedState
import com.intellij.platform.split.connection.state.FailedState
import com.jetbrains.quiche.stubs.quiche_recv_info
import com.jetbrains.quiche.stubs.quiche_send_info
import com.jetbrains.rd.platform.codeWithMe.util.ThreadUtil
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rd.util.reactive.adviseWithPrev
import com.jetbrains.rd.util.string.printToString
import com.ochafik.lang.jnaerator.runtime.NativeSize
import com.sun.jna.Memory
import com.sun.jna.Pointer
import com.sun.jna.ptr.LongByReference
import com.sun.jna.ptr.PointerByReference
import java.io.IOException
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.time.Duration
import java.util.concurrent.BlockingDeque
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlin.random.Random

class QuicClientStreamTransport(
  private val lifetime: Lifetime,
  private val localSocket: IDatagramSocketWrapper,
  private val peer: InetSocketAddress,
  private val hostName: String,
  private val idleTimeout: Duration,
) : QuicStreamTransport() {

  /**
   * Built from a decoded prefix followed by the peer address; it starts most trace and info
   * messages of this transport.
   */
  override val name = decodeString(933742680 - 25332, -933742680 + 35835, 80091616431543L.toInt()) + peer

  /**
   * Native handle from quiche_connect; only the quic thread uses it after start, and that thread
   * frees it on every exit path, so nothing may touch it once the thread has ended.
   */
  private val connection: PointerByReference

  private val myConnectionState = ConnectionStateProperty()
  /**
   * Filled on the socket callback thread and drained only by the quic thread; each entry pairs the
   * sender with the raw datagram.
   */
  private val socketReceivedDatagrams = LinkedBlockingQueue<Pair<InetSocketAddress, ByteArray>>()
  /**
   * Holds copies of stream bytes read by the quic thread, one array per quiche_conn_stream_recv
   * call, in the order they were read.
   */
  override val receivedQueue: BlockingDeque<ByteArray> = LinkedBlockingDeque()
  /**
   * Outgoing arrays; the quic thread takes from the head and puts unsent remainders back at the
   * head, so data keeps its order.
   */
  override val toSendQueue: BlockingDeque<ByteArray> = LinkedBlockingDeque()
  /**
   * Only a wakeup signal: the quic thread polls it with a timeout and ignores the value, so any
   * add ends the current wait early.
   */
  override val wakeupQueue: BlockingDeque<Boolean> = LinkedBlockingDeque()

  /**
   * Throws if the socket reports no local address, so the socket must already be bound when this
   * transport is built.
   */
  private val localSockAddress = getQuicheSockAddr(localSocket.localAddress!!)
  private val peerSockAddr = getQuicheSockAddr(peer)

  init {
    val initKey = 80091616431543L.toInt()

    // Logs every state change together with the previous value; the subscription ends with the
    // lifetime.
    myConnectionState.adviseWithPrev(lifetime) { previous, current ->
      logger.info(stateChangeText(previous.asNullable, current))
    }

    localSocket.adviseOnSpecificAddressPackets(lifetime, peer) { datagramBytes ->
      val packetKey = 80246152329324L.toInt()
      if (logger.isTraceEnabled) {
        logger.trace(name + decodeString(1016709990 - 62170, -1016578920 - 59148, packetKey) + peer.printToString()
                     + decodeString(1016709990 - 62169, 1016578920 + 49855, packetKey) + datagramBytes.size)
      }
      // The handler is registered for the peer address only, so the pair always carries peer and
      // the receive info built later needs no per-datagram address.
      socketReceivedDatagrams.add(peer to datagramBytes)
      wakeupQueue.add(true)
    }

    // Datagrams from any other sender are only logged at trace level; they are never queued or
    // given to quiche.
    localSocket.adviseOnRemainingPackets(lifetime) { from, datagramBytes ->
      val remainingKey = 134843724341180L.toInt()
      if (logger.isTraceEnabled) {
        logger.trace(name + decodeString(1068875850 - 2298, -1068875850 + 861, remainingKey) + from.printToString()
                     + decodeString(1068875850 - 2285, 1068875850 + 8621, remainingKey) + datagramBytes.size)
      }
    }

    // Pre-loads a token so the thread's first poll returns at once and the handshake packets
    // produced by quiche_connect are flushed without waiting for the timer.
    wakeupQueue.add(true)

    // Must run before the thread starts, because quicThread reads connection from its first pass.
    connection = quicConnection()

    if (logger.isTraceEnabled) {
      logger.trace(name + decodeString(933742680 - 25329, -933742680 + 19100, initKey))
    }

    // Runs the whole event loop on one daemon thread; the quiche connection is never touched from
    // any other thread.
    val quicThreadRef = thread(isDaemon = true, name = decodeString(933742680 - 25330, -933742680 + 22582, initKey) + peer, priority = 10) {
      quicThread()
    }

    // On termination the thread is joined before the state becomes Disconnected; the loop notices
    // a dead lifetime only after its poll returns.
    lifetime.onTermination {
      val terminationKey = 52126555106144L.toInt()
      if (logger.isTraceEnabled) {
        logger.trace(name + decodeString(1463003340 - 25919, 1463003340 - 41145, terminationKey))
      }
      ThreadUtil.gracefullyJoinThread(quicThreadRef)
      myConnectionState.transitionTo(DisconnectedState)
    }
  }

  override val connected: ConnectionStateProperty
    get() = myConnectionState

  private fun quicConnection(): PointerByReference {
    val key = 19778169357194L.toInt()
    // A fresh 16-byte connection id per transport; its length is passed on as a NativeSize.
    val connectionId = Random.nextBytes(16)
    val config = QuicheConfig().apply {
      setCommonSensibleOptions(idleTimeout)
      setSupportedProtocols(arrayOf(decodeString(155055810 - 2926, -155055810 + 20493, key),
                                    decodeString(155055810 - 2925, 155055810 - 28226, key)))
    }
    // quiche_connect takes the host name as the TLS server name, plus both socket addresses and
    // the config; the config built above is used only for this call.
    return Quiche.library.quiche_connect(
      hostName,
      connectionId,
      NativeSize(connectionId.size.toLong()),
      localSockAddress.quicheSockAddr,
      localSockAddress.nativeSize,
      peerSockAddr.quicheSockAddr,
      peerSockAddr.nativeSize,
      config.pointer,
    )
  }

  private fun quicThread() {
    val key = 111567874305877L.toInt()
    // Backing storage for the quiche_send_info that quiche_conn_send fills on each call; it is
    // reused for the whole loop and cleared after the connection is freed.
    val sendInfoMemory = Memory(512L)
    var stopped = false
    try {
      try {
        // One 64 KiB buffer serves both stream reads and outgoing packets; both paths copy out the
        // used prefix before the next call reuses it.
        val buffer = ByteBuffer.allocate(65536)
        // Receives the single fin flag byte that quiche_conn_stream_recv writes for each read.
        val finByteBuffer = ByteBuffer.allocate(1)

        logger.info(name + decodeString(-1803785340 - 58364, -1803785340 - 41353, key))

        loop@ while (ConnectionStateProperty.isActive(myConnectionState)) {
          if (logger.isTraceEnabled) {
            logger.trace(name + decodeString(-1803785340 - 58357, 1803785340 + 28671, key)
                         + Quiche.library.quiche_conn_timeout_as_millis(connection)
                         + decodeString(-1803785340 - 58358, 1803785340 + 59245, key))
          }
          // a negative timeout means there is no timer; wake up once a second then
          val timeout = Quiche.library.quiche_conn_timeout_as_nanos(connection)
          val wait = if (timeout < 0L) 1_000_000_000L else timeout

          wakeupQueue.poll(wait, TimeUnit.NANOSECONDS)

          // Checked after the wait so a lifetime ended or a state changed during the poll stops
          // the loop before more native calls.
          if (lifetime.isNotAlive || !ConnectionStateProperty.isActive(myConnectionState)) {
            logger.info(name + decodeString(-1803785340 - 58359, 1803785340 + 40470, key) + myConnectionState.value
                        + decodeString(-1803785340 - 58360, 1803785340 + 55763, key) + lifetime.isAlive)
            break@loop
          }

          // feed the datagrams received from the socket into the connection
          while (true) {
            val datagram = socketReceivedDatagrams.poll() ?: break
            if (logger.isTraceEnabled) {
              logger.trace(name + decodeString(-1803785340 - 58353, -1803785340 - 50152, key) + datagram.first.printToString()
                           + decodeString(-1803785340 - 58354, -1803785340 - 59935, key)
                           + QuicheCommon.toNativeSize(datagram.second.size))
            }
            // Receive info always names the peer as source and the local address as destination,
            // matching the handler that queued the datagram.
            val recvInfo = quiche_recv_info(peerSockAddr.quicheSockAddr, peerSockAddr.size(),
                                            localSockAddress.quicheSockAddr, localSockAddress.size())
            val bytesProcessed = Quiche.library.quiche_conn_recv(
              connection,
              ByteBuffer.wrap(datagram.second),
              QuicheCommon.toNativeSize(datagram.second.size),
              recvInfo
            ).toLong()
            // An exception from this check leaves the loop through the Throwable handler below,
            // which marks the state failed and frees the connection.
            QuicheCommon.assertQuicheError(decodeString(-1803785340 - 58355, -1803785340 - 59192, key), bytesProcessed)
          }

          // Called on every pass, whether the wait ended by a token or by the timer.
          Quiche.library.quiche_conn_on_timeout(connection)

          // Only the Connecting to Connected move happens here; other states are left unchanged.
          if (myConnectionState.value == ConnectingState) {
            val established = QuicheCommon.toBoolean(Quiche.library.quiche_conn_is_established(connection))
            if (logger.isTraceEnabled) {
              logger.trace(name + decodeString(-1803785340 - 58356, -1803785340 - 50910, key) + established)
            }
            if (established) {
              myConnectionState.set(ConnectedState)
            }
          }

          // A closed connection ends the loop in two cases: Connected becomes Disconnected, and
          // Connecting becomes Failed with a timeout exception. Any other state goes on to the
          // stream and send steps.
          val closed = QuicheCommon.toBoolean(Quiche.library.quiche_conn_is_closed(connection))
          if (closed) {
            val state = myConnectionState.value
            if (state == ConnectedState) {
              myConnectionState.set(DisconnectedState)
              break@loop
            }
            if (state == ConnectingState) {
              myConnectionState.set(FailedState(QuicTimeoutException(decodeString(-1803785340 - 58349, -1803785340 - 46362, key))))
              break@loop
            }
          }

          // read incoming streams
          if (ConnectionStateProperty.isConnected(myConnectionState)) {
            // The iterator from quiche_conn_readable must be released in the finally block even
            // when a read throws.
            val readableStreams = Quiche.library.quiche_conn_readable(connection)
            try {
              while (true) {
                val streamId = LongByReference()
                if (!QuicheCommon.toBoolean(Quiche.library.quiche_stream_iter_next(readableStreams, streamId))) break
                val bytesRead = Quiche.library.quiche_conn_stream_recv(
                  connection,
                  streamId.value,
                  buffer,
                  QuicheCommon.toNativeSize(buffer.capacity()),
                  finByteBuffer
                ).toLong()
                QuicheCommon.assertQuicheError(decodeString(-1803785340 - 58350, 1803785340 + 49546, key), bytesRead)
                if (logger.isTraceEnabled) {
                  logger.trace(name + decodeString(-1803785340 - 58351, -1803785340 - 31863, key) + streamId.value + " " + bytesRead
                               + decodeString(-1803785340 - 58352, 1803785340 + 48564, key))
                }
                // Copies only the bytes read, since the same buffer is overwritten by the next
                // read and by the packet flush.
                receivedQueue.add(buffer.array().copyOf(bytesRead.toInt()))
                // A set fin flag on any stream closes the whole connection with an application
                // close, error code zero and no reason, then marks the state Disconnected. The
                // close packets are still flushed later in this pass, and the next loop check then
                // stops.
                if (!QuicheCommon.toBoolean(finByteBuffer[0])) continue
                logger.info(name + decodeString(-1803785340 - 58345, -1803785340 - 59651, key))
                val closeResult = Quiche.library.quiche_conn_close(connection, QuicheCommon.toByte(true), 0L, Pointer.NULL,
                                                                   QuicheCommon.toNativeSize(0))
                if (closeResult < 0) {
                  logger.warn(decodeString(-1803785340 - 58346, 1803785340 + 56556, key) + QuicheCommon.getQuicheErrorName(closeResult))
                }
                myConnectionState.set(DisconnectedState)
                break
              }
            }
            finally {
              Quiche.library.quiche_stream_iter_free(readableStreams)
            }
          }

          // Read again after the receive step, since datagrams fed in this pass can finish the
          // handshake; early data also allows sending before the handshake completes.
          val established = QuicheCommon.toBoolean(Quiche.library.quiche_conn_is_established(connection))
          val isInEarlyData = QuicheCommon.toBoolean(Quiche.library.quiche_conn_is_in_early_data(connection))
          if (logger.isTraceEnabled) {
            logger.trace(name + decodeString(-1803785340 - 58347, -1803785340 - 48299, key) + established
                         + decodeString(-1803785340 - 58348, 1803785340 + 50801, key) + isInEarlyData)
          }

          // send data to peer
          if (established || isInEarlyData) {
            while (true) {
              val toSend = toSendQueue.poll() ?: break
              // All outgoing data goes to stream 4, a client-initiated bidirectional stream in
              // QUIC numbering because its low two bits are zero, without fin. The result is taken
              // as the count of leading bytes quiche accepted.
              val leftToSend = Quiche.library.quiche_conn_stream_send(
                connection,
                4L,
                toSend,
                QuicheCommon.toNativeSize(toSend.size),
                QuicheCommon.toByte(false)
              ).toLong()
              // When quiche takes nothing now, the whole array goes back to the head and sending
              // stops until a later pass.
              if (QuicheCommon.isQuicheErrDone(leftToSend)) {
                if (logger.isTraceEnabled) {
                  logger.trace(decodeString(-1803785340 - 58341, 1803785340 + 44426, key) + toSend.size)
                }
                addToSendQueue(toSend)
                break
              }
              QuicheCommon.assertQuicheError(decodeString(-1803785340 - 58342, -1803785340 - 42297, key), leftToSend)
              // A count larger than the array cannot be valid and fails the connection through the
              // Throwable handler.
              if (leftToSend > toSend.size) {
                throw IOException(decodeString(-1803785340 - 58343, 1803785340 + 53057, key) + leftToSend
                                  + decodeString(-1803785340 - 58344, -1803785340 - 57441, key) + toSend.size)
              }
              // Example: for a 100-byte array and a count of 60, the last 40 bytes return to the
              // head and the next poll retries them at once. A count of 0 puts the whole array
              // back and stops.
              if (leftToSend < toSend.size) {
                if (logger.isTraceEnabled) {
                  logger.trace(name + decodeString(-1803785340 - 58337, -1803785340 - 54505, key) + leftToSend
                               + decodeString(-1803785340 - 58338, -1803785340 - 50190, key) + toSend.size)
                }
                addToSendQueue(toSend.copyOfRange(leftToSend.toInt(), toSend.size))
                if (leftToSend == 0L) break
              }
            }
          }

          // flush the packets produced by the connection until quiche reports it is done
          while (true) {
            // Resets the position before each reuse so every quiche_conn_send call starts from the
            // beginning of the shared buffer.
            buffer.rewind()
            if (logger.isTraceEnabled) {
              logger.trace(name + decodeString(-1803785340 - 58339, -1803785340 - 54454, key) + buffer.capacity()
                           + decodeString(-1803785340 - 58340, 1803785340 + 58813, key) + buffer.printToString())
            }
            val len = Quiche.library.quiche_conn_send(connection, buffer, QuicheCommon.toNativeSize(buffer.capacity()),
                                                      quiche_send_info(sendInfoMemory)).toLong()

            if (logger.isTraceEnabled) {
              logger.trace(name + decodeString(-1803785340 - 58333, -1803785340 - 42748, key) + len
                           + decodeString(-1803785340 - 58334, -1803785340 - 30056, key))
            }

            // Done means quiche has no more packets now, so control goes back to waiting. This is
            // the only normal way out of the flush loop.
            if (QuicheCommon.isQuicheErrDone(len)) {
              continue@loop
            }
            QuicheCommon.assertQuicheError(decodeString(-1803785340 - 58335, -1803785340 - 43593, key), len)
            if (logger.isTraceEnabled) {
              logger.trace(name + decodeString(-1803785340 - 58336, 1803785340 + 39825, key) + len
                           + decodeString(-1803785340 - 58329, 1803785340 + 32868, key))
            }
            try {
              if (logger.isTraceEnabled) {
                logger.trace(name + decodeString(-1803785340 - 58330, 1803785340 + 47041, key) + len
                             + decodeString(-1803785340 - 58331, 1803785340 + 53481, key) + localSocket.localAddress.printToString()
                             + decodeString(-1803785340 - 58332, -1803785340 - 52561, key) + peer.printToString())
              }
              // Sends only the first len bytes of the buffer; a failed send is logged and the
              // flush goes on with the next packet.
              val data = buffer.array().copyOf(len.toInt())
              localSocket.send(data, peer)
            }
            catch (e: IOException) {
              logger.warn(name + decodeString(-1803785340 - 58327, -1803785340 - 37238, key) + e.message, e)
            }
          }
        }
      }
      catch (e: InterruptedException) {
        logger.info(name + decodeString(-1803785340 - 58321, 1803785340 + 58991, key))
        stopped = true
      }
      catch (e: Throwable) {
        logger.warn(name + decodeString(-1803785340 - 58323, -1803785340 - 34316, key) + e.message, e)
        myConnectionState.set(FailedState(e))
        stopped = true
      }
    }
    catch (e: Throwable) {
      Quiche.library.quiche_conn_free(connection)
      sendInfoMemory.clear()
      logger.info(name + decodeString(-1803785340 - 58322, 1803785340 + 54222, key))
      throw e
    }

    // Normal exit path: the connection is freed here exactly once, and the log message tells a
    // stopped thread from a loop that ended by state or lifetime.
    Quiche.library.quiche_conn_free(connection)
    sendInfoMemory.clear()
    if (stopped) {
      logger.info(name + decodeString(-1803785340 - 58322, 1803785340 + 54222, key))
    }
    else {
      logger.info(name + decodeString(-1803785340 - 58328, 1803785340 + 57065, key))
    }
  }

  /**
   * Puts data at the head so a remainder goes out before anything queued later, and adds a token
   * so the next wait ends early.
   */
  private fun addToSendQueue(arr: ByteArray) {
    toSendQueue.addFirst(arr)
    wakeupQueue.add(true)
  }

  private companion object {
    // substitution table selecting the initial masks from the first encoded character
    private val charShifts = intArrayOf(
      56, 51, 7, 117, 9, 71, 150, 163, 243, 170, 255, 230, 148, 105, 96, 39,
      92, 34, 160, 235, 173, 12, 61, 125, 25, 234, 132, 245, 3, 2, 175, 195,
      197, 64, 242, 247, 196, 97, 149, 214, 67, 18, 181, 194, 171, 179, 111, 127,
      152, 226, 186, 11, 48, 100, 199, 128, 118, 180, 53, 168, 130, 185, 182, 161,
      98, 31, 224, 188, 10, 165, 116, 154, 103, 95, 29, 252, 69, 157, 201, 113,
      216, 241, 129, 223, 5, 169, 81, 36, 209, 229, 19, 231, 26, 222, 14, 198,
      60, 138, 54, 23, 134, 50, 240, 4, 184, 59, 141, 158, 66, 93, 13, 208,
      110, 248, 122, 0, 124, 202, 46, 121, 178, 144, 85, 17, 164, 108, 139, 79,
      76, 228, 77, 227, 254, 43, 33, 207, 101, 78, 20, 244, 72, 109, 237, 145,
      90, 203, 58, 187, 40, 16, 28, 177, 102, 87, 251, 193, 215, 131, 172, 133,
      162, 83, 174, 99, 213, 191, 136, 142, 57, 6, 156, 104, 218, 238, 52, 63,
      41, 249, 89, 137, 55, 253, 159, 24, 220, 22, 8, 126, 143, 74, 115, 155,
      70, 204, 82, 114, 153, 73, 225, 147, 166, 62, 21, 106, 68, 217, 206, 205,
      210, 123, 49, 91, 35, 38, 183, 1, 146, 42, 107, 119, 211, 32, 212, 200,
      75, 44, 65, 135, 15, 86, 88, 94, 37, 236, 246, 233, 84, 27, 151, 239,
      250, 189, 176, 190, 167, 80, 192, 221, 140, 219, 112, 47, 45, 232, 120, 30,
    )

    /**
     * Both arrays have 60 slots: encodedStrings is filled once by the init block, and
     * decodedStrings is filled lazily by decodeString.
     */
    private val encodedStrings = arrayOfNulls<String>(60)
    private val decodedStrings = arrayOfNulls<String>(60)

    init {
      // each segment holds length-prefixed chunks masked with the segment's key
      var count = 0
      // Each segment gives its data, the length of its first chunk and its key. An empty segment
      // fills every slot from count onward with an empty string and stops the loop, so later
      // segments are not read.
      for ((data, firstLength, segmentKey) in listOf(Triple("", 8, 121), Triple("", 33, 31))) {
        if (data.isEmpty()) { encodedStrings.fill("", count); break }
        var index = 0
        var chunkLength = firstLength
        while (true) {
          val chars = data.substring(index, index + chunkLength).toCharArray()
          for (i in chars.indices) {
            // The mask cycles with period 7 by position in the chunk and is combined with the
            // segment key before the xor.
            val mask = when (i % 7) {
              0 -> 31
              1 -> 114
              2 -> 16
              3 -> 22
              4 -> 69
              5 -> 26
              else -> 6
            }
            chars[i] = (chars[i].code xor (segmentKey xor mask)).toChar()
          }
          encodedStrings[count++] = String(chars).intern()
          index += chunkLength
          if (index >= data.length) break
          // The character after each chunk is not data; its code is the length of the next chunk
          // and it is skipped.
          chunkLength = data[index].code
          index++
        }
      }
    }

    // decodes an encoded string constant once and caches the result
    fun decodeString(index: Int, seed: Int, key: Int): String {
      // Callers pass an index and key whose xor with the constant selects the slot, and the result
      // must fall within the 60 slots; the key is also mixed into the masks, so index, seed and
      // key must stay paired as written.
      val slot = (index xor key xor 0xffffa8d6.toInt()) and 0xffff
      if (decodedStrings[slot] == null) {
        val chars = encodedStrings[slot]!!.toCharArray()
        // An empty encoded string is returned as is and never cached, so later calls check it
        // again.
        if (chars.isEmpty()) return ""
        val shift = charShifts[chars[0].code and 0xff]
        val mixed = seed xor key
        // The initial even and odd masks come from the low and second bytes of seed xor key, each
        // minus the table shift and wrapped into 0..255. For example, mixed 0x1234 with shift 0x40
        // gives 0x34 - 0x40 = -12, so 244, and 0x12 - 0x40 = -46, so 210.
        var evenMask = (mixed and 0xff) - shift
        if (evenMask < 0) {
          evenMask += 256
        }
        var oddMask = ((mixed and 0xffff) ushr 8) - shift
        if (oddMask < 0) {
          oddMask += 256
        }
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenMask).toChar()
            // Each mask is rotated right by 3 within 8 bits and then xored with the decoded
            // character, so later positions depend on earlier output. For example, 244 rotates to
            // 158.
            evenMask = (((evenMask ushr 3) or (evenMask shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddMask).toChar()
            oddMask = (((oddMask ushr 3) or (oddMask shl 5)) xor chars[i].code) and 0xff
          }
        }
        // Interned and cached, so each slot is decoded at most once per run unless two threads
        // decode it at the same time.
        decodedStrings[slot] = String(chars).intern()
      }
      return decodedStrings[slot]!!
    }
  }
}
