/*
 * Exercises TurnClient against a local StunTurnResponder over loopback: allocation, permissions,
 * channel binding, refresh, the 401 nonce retry, a zero refresh lifetime and the keep-alive. Each
 * test opens its own responder with use, which closes it at the end, and tearDown terminates the
 * lifetime that owns the sockets and the client. Client calls run inside runBlocking, and the
 * results are read afterwards from the client, its socket's channel table and the responder's
 * request counts.
 */
package com.intellij.platform.split.connection.network.turn

import com.intellij.platform.split.connection.network.StunTurnResponder
import com.intellij.platform.split.connection.network.quic.StunConnector
import com.intellij.platform.split.connection.network.quic.StunTurnUrl
import com.intellij.platform.split.connection.network.turn.data.ChannelState
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.lifetime.isNotAlive
import java.net.DatagramSocket
import java.net.InetAddress
import java.util.concurrent.TimeUnit
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.ice4j.Transport
import org.ice4j.TransportAddress
import org.ice4j.attribute.Attribute
import org.ice4j.message.Message
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class TurnClientTest {
  private val lifetime = LifetimeDefinition()
  /**
   * Only sent as the peer address in permission and channel requests.
   */
  private val peer = TransportAddress("127.0.0.2", 5000, Transport.UDP)

  private fun socket() = TurnDatagramSocketWrapper(lifetime, DatagramSocket(0, InetAddress.getLoopbackAddress()))

  /**
   * Password "secret", a 2 s response timeout and a default keep-alive delay of 1 minute, so the
   * keep-alive does not fire in the short tests.
   */
  private fun client(server: StunTurnResponder, username: String? = null, keepAliveDelay: Duration = 1.minutes,
                     socket: TurnDatagramSocketWrapper = socket()) =
    TurnClient(lifetime, socket, server.address, username, "secret", responseTimeout = 2000.milliseconds, keepAliveDelay)

  @AfterEach
  fun tearDown() {
    lifetime.terminate()
  }

  @Test
  fun `allocate, permission, channel bind and refresh`() = StunTurnResponder().use { server ->
    val client = client(server)
    runBlocking {
      assertEquals(server.relayed, client.allocate().relayedAddress)
      client.createPermission(peer)
      client.channelBind('\u4000', peer)
      client.refreshAllocation()
    }
    // After exactly one explicit refresh the responder counts one refresh request, which shows the
    // 1-minute keep-alive did not add one.
    assertTrue(peer.address in client.permittedPeers)
    assertEquals(ChannelState.ACTIVE, client.socket.peersByChannel['\u4000']!!.state.get())
    assertEquals(false, client.activeAllocationOrNull!!.isRefreshRequired)
    assertEquals(1, server.count(Message.REFRESH_REQUEST))
  }

  @Test
  fun `a STUN connector of the same server, advised first, leaves the TURN answers to the client`() = StunTurnResponder().use { server ->
    val socket = socket()
    val url = StunTurnUrl(StunTurnUrl.Protocol.STUN, "127.0.0.1", server.address.port)
    // The STUN connector is registered on the socket before the client; the ACTIVE channel state
    // below shows the TURN answers still reach the client.
    StunConnector.maintainStunServerConnection(lifetime, socket, url, java.time.Duration.ofMinutes(1)).get(5, TimeUnit.SECONDS)
    val client = client(server, socket = socket)
    runBlocking {
      client.allocate()
      client.channelBind('\u4003', peer)
    }
    assertEquals(ChannelState.ACTIVE, client.socket.peersByChannel['\u4003']!!.state.get())
  }

  @Test
  fun `401 is answered with the nonce and credentials`() = StunTurnResponder(requireNonce = true).use { server ->
    val client = client(server, username = "user")
    runBlocking {
      client.allocate()
      client.channelBind('\u4001', peer)
    }
    assertEquals(2, server.count(Message.ALLOCATE_REQUEST))
    // The last request is the channel bind, which must carry MESSAGE-INTEGRITY and USERNAME.
    val bind = server.received.last()
    assertNotNull(bind.getAttribute(Attribute.MESSAGE_INTEGRITY))
    assertNotNull(bind.getAttribute(Attribute.USERNAME))
    assertEquals(ChannelState.ACTIVE, client.socket.peersByChannel['\u4001']!!.state.get())
  }

  @Test
  fun `unanswered 401 and a zero refresh lifetime`() {
    StunTurnResponder(requireNonce = true).use { server ->
      assertThrows<TurnError> { runBlocking { client(server).allocate() } }
    }
    // A refresh granted with a zero lifetime ends the allocation's lifetime and clears
    // activeAllocationOrNull.
    StunTurnResponder(lifetimeSeconds = 0).use { server ->
      val client = client(server)
      runBlocking<Unit> {
        val allocation = client.allocate()
        client.refreshAllocation()
        assertTrue(allocation.lifetime.isNotAlive)
      }
      assertNull(client.activeAllocationOrNull)
    }
  }

  @Test
  fun `an allocated client keeps a short allocation and its channels alive`() = StunTurnResponder(lifetimeSeconds = 30).use { server ->
    val client = client(server, keepAliveDelay = 50.milliseconds)
    runBlocking {
      client.allocate()
      client.getOrPutChannelInfo('\u4002', peer)
      delay(400)
    }
    assertTrue(server.count(Message.REFRESH_REQUEST) >= 2)
    assertEquals(1, server.count(Message.CHANNELBIND_REQUEST), "an active channel is not bound again")
    assertEquals(ChannelState.ACTIVE, client.socket.peersByChannel['\u4002']!!.state.get())
  }
}
