/*
 * Drives a QuicClientStreamTransport against a plain loopback UDP socket that plays the peer,
 * using packets built by the QuicheLibrary stubs. The peer reads each datagram the transport sends
 * and answers with crafted packets. The tests push data in through toSendQueue and wakeupQueue,
 * take data out of receivedQueue, and poll the state through connected. Terminating the shared
 * lifetime in tearDown also ends the transport and its socket.
 */
package com.intellij.platform.split.connection.network.quic

import com.intellij.platform.split.connection.network.turn.TurnDatagramSocketWrapper
import com.intellij.platform.split.connection.state.ConnectedState
import com.intellij.platform.split.connection.state.ConnectionState
import com.intellij.platform.split.connection.state.DisconnectedState
import com.intellij.platform.split.connection.state.FailedState
import com.jetbrains.quiche.stubs.QuicheLibrary
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Test

class QuicClientStreamTransportTest {
  private val lifetime = LifetimeDefinition()
  /**
   * The 5 s read timeout makes receive throw instead of blocking forever when the transport sends
   * nothing.
   */
  private val peer = DatagramSocket(0, InetAddress.getLoopbackAddress()).apply { soTimeout = 5000 }
  /**
   * Bound to an ephemeral loopback port and tied to the lifetime, so tearDown closes it together
   * with the transport.
   */
  private val socket = TurnDatagramSocketWrapper(lifetime, DatagramSocket(0, InetAddress.getLoopbackAddress()))

  private fun transport(idleTimeout: Duration = Duration.ofSeconds(5)) =
    QuicClientStreamTransport(lifetime, socket, peer.localSocketAddress as InetSocketAddress, "localhost", idleTimeout)

  /**
   * A datagram longer than 2048 bytes is cut to that size, and the wrapped buffer's limit is the
   * datagram length.
   */
  private fun receive(): ByteBuffer = DatagramPacket(ByteArray(2048), 2048).let { peer.receive(it); ByteBuffer.wrap(it.data, 0, it.length) }

  /**
   * The reply goes to the transport socket's own local address, which is a loopback address.
   */
  private fun reply(packet: ByteArray) = peer.send(DatagramPacket(packet, packet.size, socket.localAddress))

  /**
   * Polls every 10 ms for up to 5 s and returns the last state even if the predicate never held,
   * so the assertion that follows shows the actual state.
   */
  private fun awaitState(transport: QuicClientStreamTransport, done: (ConnectionState) -> Boolean): ConnectionState {
    val deadline = System.currentTimeMillis() + 5000
    while (!done(transport.connected.value) && System.currentTimeMillis() < deadline) Thread.sleep(10)
    return transport.connected.value
  }

  @AfterEach
  fun tearDown() {
    lifetime.terminate()
    peer.close()
  }

  @Test
  fun `connects, sends and receives stream frames, closes on fin`() {
    val transport = transport()
    assertEquals(QuicheLibrary.OPEN, receive().get(0).toInt())
    reply(QuicheLibrary.packet(QuicheLibrary.ACCEPT))
    assertEquals(ConnectedState, awaitState(transport) { it == ConnectedState })

    transport.toSendQueue.add("hello".toByteArray())
    // Only the wake-up makes the transport drain toSendQueue, so it is added after the payload.
    transport.wakeupQueue.add(true)
    val sent = receive()
    assertEquals(QuicheLibrary.DATA, sent.get(0).toInt())
    // Everything after the first 10 bytes of the datagram is taken as the payload.
    assertEquals("hello", String(sent.array(), 10, sent.limit() - 10))

    reply(QuicheLibrary.packet(QuicheLibrary.DATA, 4, data = "world".toByteArray()))
    assertEquals("world", String(transport.receivedQueue.poll(5, TimeUnit.SECONDS)!!))

    // With fin set, the data still reaches receivedQueue before the state turns Disconnected, and
    // the transport then sends a CLOSE packet.
    reply(QuicheLibrary.packet(QuicheLibrary.DATA, 4, fin = true, data = "bye".toByteArray()))
    assertEquals("bye", String(transport.receivedQueue.poll(5, TimeUnit.SECONDS)!!))
    assertEquals(DisconnectedState, awaitState(transport) { it == DisconnectedState })
    assertEquals(QuicheLibrary.CLOSE, receive().get(0).toInt())
  }

  @Test
  fun `silent peer fails on the idle timeout, ended lifetime disconnects`() {
    val silent = transport(Duration.ofMillis(200))
    // With a 200 ms idle timeout and no answer at all, the state ends in FailedState carrying a
    // QuicTimeoutException.
    assertInstanceOf(QuicTimeoutException::class.java, (awaitState(silent) { it is FailedState } as FailedState).error)
    // Terminating the lifetime after the failure must not replace the final FailedState.
    lifetime.terminate()
    assertInstanceOf(FailedState::class.java, silent.connected.value, "a final state stays")

    // A new lifetime is needed because the shared one is already terminated; the state is read
    // right after terminate, with no polling in between.
    val next = LifetimeDefinition()
    val transport = QuicClientStreamTransport(next, TurnDatagramSocketWrapper(next, DatagramSocket(0, InetAddress.getLoopbackAddress())),
                                              peer.localSocketAddress as InetSocketAddress, "localhost", Duration.ofSeconds(5))
    next.terminate()
    assertEquals(DisconnectedState, transport.connected.value)
  }
}
