// Stand-in for the QUIC library binding (no native library): a plain in-process connection over the caller's datagrams.
// A packet is [type][stream id: 8][fin: 1][data]: type 0 opens, 1 accepts, 2 carries stream data, 3 closes.
package com.jetbrains.quiche.stubs

import com.ochafik.lang.jnaerator.runtime.NativeSize
import com.sun.jna.Memory
import com.sun.jna.Pointer
import com.sun.jna.ptr.LongByReference
import com.sun.jna.ptr.PointerByReference
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue

@Suppress("FunctionName", "UNUSED_PARAMETER")
class QuicheLibrary {
  private class Config(var idleTimeoutMs: Long = 0, var protocols: ByteArray = ByteArray(0))

  private class Connection(val idleTimeoutMs: Long) {
    @Volatile var established = false
    @Volatile var closed = false
    @Volatile var lastActivity = System.nanoTime()
    val outgoing = ConcurrentLinkedQueue<ByteArray>()
    val streams = ConcurrentHashMap<Long, ConcurrentLinkedQueue<Pair<ByteArray, Boolean>>>()
    val idleDeadline get() = lastActivity + idleTimeoutMs * 1_000_000
  }

  private val configs = ConcurrentHashMap<Pointer, Config>()
  private val connections = ConcurrentHashMap<Pointer, Connection>()
  private val iterators = ConcurrentHashMap<Pointer, ConcurrentLinkedQueue<Long>>()

  private fun conn(connection: PointerByReference) = connections.getValue(connection.pointer)

  /**
   * The version argument is ignored, while quiche gives no config for a version it does not
   * support.
   */
  fun quiche_config_new(version: Int): Pointer = Memory(8).also { configs[it] = Config() }

  fun quiche_config_set_max_idle_timeout(config: Pointer, millis: Long) {
    configs.getValue(config).idleTimeoutMs = millis
  }

  fun quiche_config_set_application_protos(config: Pointer, protos: ByteArray, protosLen: NativeSize): Int {
    configs.getValue(config).protocols = protos.copyOf(protosLen.toInt())
    return 0
  }

  /**
   * No handshake or encryption takes place, and the server name and addresses are ignored; the
   * connection counts as established once an accept packet arrives.
   */
  fun quiche_connect(serverName: String, scid: ByteArray, scidLen: NativeSize, local: Pointer, localLen: NativeSize,
                     peer: Pointer, peerLen: NativeSize, config: Pointer): PointerByReference {
    val handle = PointerByReference(Memory(8))
    connections[handle.pointer] = Connection(configs.getValue(config).idleTimeoutMs).apply { outgoing.add(packet(OPEN)) }
    return handle
  }

  fun quiche_conn_timeout_as_nanos(connection: PointerByReference): Long {
    val c = conn(connection)
    return if (c.idleTimeoutMs <= 0 || c.closed) -1 else maxOf(0, c.idleDeadline - System.nanoTime())
  }

  fun quiche_conn_timeout_as_millis(connection: PointerByReference): Long =
    quiche_conn_timeout_as_nanos(connection).let { if (it < 0) it else it / 1_000_000 }

  fun quiche_conn_on_timeout(connection: PointerByReference) {
    val c = conn(connection)
    if (c.idleTimeoutMs > 0 && System.nanoTime() >= c.idleDeadline) c.closed = true
  }

  fun quiche_conn_recv(connection: PointerByReference, buf: ByteBuffer, bufLen: NativeSize, info: quiche_recv_info): NativeSize {
    val c = conn(connection)
    val length = bufLen.toInt()
    if (length < 10) return NativeSize(-5)
    c.lastActivity = System.nanoTime()
    when (buf.get(0).toInt()) {
      ACCEPT -> c.established = true
      DATA -> {
        val data = ByteArray(length - 10).also { buf.get(10, it) }
        c.streams.computeIfAbsent(buf.getLong(1)) { ConcurrentLinkedQueue() }.add(data to (buf.get(9).toInt() != 0))
      }
      CLOSE -> c.closed = true
    }
    return NativeSize(length.toLong())
  }

  fun quiche_conn_is_established(connection: PointerByReference): Byte = if (conn(connection).established) 1 else 0

  /**
   * Always 0 here, while quiche gives 1 while 0-RTT data is in use.
   */
  fun quiche_conn_is_in_early_data(connection: PointerByReference): Byte = 0

  fun quiche_conn_is_closed(connection: PointerByReference): Byte = if (conn(connection).closed) 1 else 0

  fun quiche_conn_readable(connection: PointerByReference): Pointer {
    val ids = conn(connection).streams.filterValues { it.isNotEmpty() }.keys
    return Memory(8).also { iterators[it] = ConcurrentLinkedQueue(ids) }
  }

  fun quiche_stream_iter_next(iterator: Pointer, streamId: LongByReference): Byte {
    streamId.value = iterators.getValue(iterator).poll() ?: return 0
    return 1
  }

  fun quiche_stream_iter_free(iterator: Pointer) {
    iterators.remove(iterator)
  }

  /**
   * A chunk longer than bufLen is cut to bufLen and its rest is gone, while quiche keeps unread
   * bytes for the next call.
   */
  fun quiche_conn_stream_recv(connection: PointerByReference, streamId: Long, out: ByteBuffer, bufLen: NativeSize, fin: ByteBuffer): NativeSize {
    val (data, isFin) = conn(connection).streams[streamId]?.poll() ?: return NativeSize(DONE)
    val length = minOf(data.size, bufLen.toInt())
    out.put(0, data, 0, length)
    fin.put(0, if (isFin) 1 else 0)
    return NativeSize(length.toLong())
  }

  fun quiche_conn_stream_send(connection: PointerByReference, streamId: Long, buf: ByteArray, bufLen: NativeSize, fin: Byte): NativeSize {
    val c = conn(connection)
    if (!c.established || c.closed) return NativeSize(DONE)
    c.outgoing.add(packet(DATA, streamId, fin.toInt() != 0, buf.copyOf(bufLen.toInt())))
    return bufLen
  }

  /**
   * The send info is left unfilled, while quiche writes the destination address and send time into
   * it.
   */
  fun quiche_conn_send(connection: PointerByReference, out: ByteBuffer, outLen: NativeSize, info: quiche_send_info): NativeSize {
    val next = conn(connection).outgoing.poll() ?: return NativeSize(DONE)
    out.put(0, next, 0, minOf(next.size, outLen.toInt()))
    return NativeSize(next.size.toLong())
  }

  fun quiche_conn_close(connection: PointerByReference, app: Byte, err: Long, reason: Pointer?, reasonLen: NativeSize): Int {
    val c = conn(connection)
    if (c.closed) return -1
    c.outgoing.add(packet(CLOSE))
    c.closed = true
    return 0
  }

  fun quiche_conn_free(connection: PointerByReference) {
    connections.remove(connection.pointer)
  }

  companion object {
    const val OPEN = 0
    const val ACCEPT = 1
    const val DATA = 2
    const val CLOSE = 3
    private const val DONE = -1L

    fun packet(type: Int, streamId: Long = 0, fin: Boolean = false, data: ByteArray = ByteArray(0)): ByteArray =
      ByteBuffer.allocate(10 + data.size).put(type.toByte()).putLong(streamId).put(if (fin) 1 else 0).put(data).array()
  }
}
