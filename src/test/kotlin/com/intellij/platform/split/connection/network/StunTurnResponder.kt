/*
 * Runs a STUN/TURN responder on a loopback UDP socket with one daemon thread. The thread reads
 * each datagram, records the decoded request in received, picks a response by the rules below and
 * sends it back to the sender. Tests use address to point a client at it, relayed to check
 * allocations, and count to see how many requests of a type came in. close stops the thread by
 * closing the socket.
 */
package com.intellij.platform.split.connection.network

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import org.ice4j.Transport
import org.ice4j.TransportAddress
import org.ice4j.attribute.Attribute
import org.ice4j.attribute.AttributeFactory
import org.ice4j.attribute.ErrorCodeAttribute
import org.ice4j.message.Message
import org.ice4j.message.MessageFactory
import org.ice4j.message.Request
import org.ice4j.stack.StunStack

/**
 * A loopback STUN/TURN server for tests: answers Binding, Allocate, Refresh, CreatePermission and ChannelBind; the first
 * [bindingErrors] Binding requests get a 400.
 */
class StunTurnResponder(private val lifetimeSeconds: Int = 600, private val requireNonce: Boolean = false,
                        private val bindingErrors: Int = 0) : AutoCloseable {
  /**
   * Port 0 lets the system pick a free port, which address then reports.
   */
  private val socket = DatagramSocket(0, InetAddress.getLoopbackAddress())
  private val stack = StunStack()
  val address = InetSocketAddress(InetAddress.getLoopbackAddress(), socket.localPort)
  val relayed = TransportAddress("127.0.0.1", 40000, Transport.UDP)
  /**
   * Appended by the receive thread while tests read it, hence a copy-on-write list.
   */
  val received = CopyOnWriteArrayList<Message>()

  init {
    thread(isDaemon = true) {
      val buffer = ByteArray(2048)
      while (!socket.isClosed) {
        val packet = DatagramPacket(buffer, buffer.size)
        // receive fails once close has closed the socket, which ends the thread.
        runCatching { socket.receive(packet) }.onFailure { return@thread }
        // Only packet.length bytes are decoded, because the buffer is reused and may hold older
        // data past that point.
        val request = Message.decode(packet.data, 0, packet.length) as Request
        received.add(request)
        val from = TransportAddress(packet.socketAddress as InetSocketAddress, Transport.UDP)
        // Cases are tried in order, so with requireNonce any request lacking a nonce, Binding
        // included, gets the 401 with realm and nonce first; the last branch answers every other
        // type, not only ChannelBind, with a ChannelBind success.
        val response = when {
          requireNonce && request.getAttribute(Attribute.NONCE) == null ->
            MessageFactory.createAllocationErrorResponse(ErrorCodeAttribute.UNAUTHORIZED).apply {
              putAttribute(AttributeFactory.createRealmAttribute("test".toByteArray()))
              putAttribute(AttributeFactory.createNonceAttribute("n1".toByteArray()))
            }
          // The current request is already in received, so the count includes it: with
          // bindingErrors 2, the first and second Binding get 400 and the third succeeds.
          request.messageType == Message.BINDING_REQUEST && count(Message.BINDING_REQUEST) <= bindingErrors ->
            MessageFactory.createBindingErrorResponse(ErrorCodeAttribute.BAD_REQUEST)
          request.messageType == Message.BINDING_REQUEST -> MessageFactory.createBindingResponse(request, from)
          request.messageType == Message.ALLOCATE_REQUEST ->
            MessageFactory.createAllocationResponse(request, from, relayed, lifetimeSeconds)
          request.messageType == Message.REFRESH_REQUEST -> MessageFactory.createRefreshResponse(lifetimeSeconds)
          request.messageType == Message.CREATEPERMISSION_REQUEST -> MessageFactory.createCreatePermissionResponse()
          else -> MessageFactory.createChannelBindResponse()
        }
        // Copying the transaction id lets the client match the response to its request.
        response.transactionID = request.transactionID
        val bytes = response.encode(stack)
        socket.send(DatagramPacket(bytes, bytes.size, packet.socketAddress))
      }
    }
  }

  /**
   * Counts recorded requests of one message type, given as ice4j's char type code.
   */
  fun count(type: Char) = received.count { it.messageType == type }

  override fun close() = socket.close()
}
