/*
 * Checks StunConnector.maintainStunServerConnection against a local StunTurnResponder. The
 * returned future completes with the mapped address, which equals the socket's own address because
 * both ends are on loopback. Binding requests repeat at the given interval until the lifetime
 * ends. JUnit makes a new instance for each test method, so every test gets its own socket and
 * ends socketLifetime itself.
 */
package com.intellij.platform.split.connection.network.quic

import com.intellij.platform.split.connection.network.StunTurnResponder
import com.intellij.platform.split.connection.network.turn.TurnDatagramSocketWrapper
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.net.DatagramSocket
import java.net.InetAddress
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.ice4j.message.Message
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class StunConnectorTest {
  private val socketLifetime = LifetimeDefinition()
  private val socket = TurnDatagramSocketWrapper(socketLifetime, DatagramSocket(0, InetAddress.getLoopbackAddress()))

  @Test
  fun `binding answer gives the mapped address`() = StunTurnResponder().use { server ->
    val lifetime = LifetimeDefinition()
    val url = StunTurnUrl(StunTurnUrl.Protocol.STUN, "127.0.0.1", server.address.port)
    // Pings repeat every 50 ms once the connection is maintained.
    val future = StunConnector.maintainStunServerConnection(lifetime, socket, url, Duration.ofMillis(50))
    assertEquals(socket.localAddress, future.get(5, TimeUnit.SECONDS))
    // Gives the periodic pings time to run before the lifetime ends.
    Thread.sleep(200)
    lifetime.terminate()
    socketLifetime.terminate()
    // The count is taken after both lifetimes end; 200 ms later it must not have grown.
    val sent = server.count(Message.BINDING_REQUEST)
    Thread.sleep(200)
    assertEquals(sent, server.count(Message.BINDING_REQUEST), "pings stop with the lifetime")
  }

  @Test
  fun `an error answer leaves the socket's reader going`() = StunTurnResponder(bindingErrors = 1).use { server ->
    val lifetime = LifetimeDefinition()
    val url = StunTurnUrl(StunTurnUrl.Protocol.STUN, "127.0.0.1", server.address.port)
    val future = StunConnector.maintainStunServerConnection(lifetime, socket, url, Duration.ofMillis(50))
    assertEquals(socket.localAddress, future.get(5, TimeUnit.SECONDS))
    lifetime.terminate()
    socketLifetime.terminate()
    assertTrue(server.count(Message.BINDING_REQUEST) >= 2, "the mapped address came with a later answer")
  }

  @Test
  fun `ended lifetime sends nothing`() = StunTurnResponder().use { server ->
    val lifetime = LifetimeDefinition().apply { terminate() }
    val url = StunTurnUrl(StunTurnUrl.Protocol.STUN, "127.0.0.1", server.address.port)
    val future = StunConnector.maintainStunServerConnection(lifetime, socket, url, Duration.ofMillis(50))
    Thread.sleep(200)
    socketLifetime.terminate()
    // The future never completes and the responder receives nothing.
    assertFalse(future.isDone)
    assertEquals(0, server.received.size)
  }
}
