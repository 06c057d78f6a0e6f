/*
 * Runs a daemon thread that reads one UDP socket and routes each datagram by its source address.
 * Handlers for the exact address get its packets; packets from any other source go to the
 * catch-all handlers. Ending the constructor's lifetime closes the socket, which stops the reader.
 */
package com.intellij.platform.split.connection.network.turn

import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.split.connection.network.IDatagramSocketWrapper
import com.intellij.platform.split.connection.network.turn.data.TurnChannelInfo
import com.jetbrains.rd.util.lifetime.Lifetime
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

private val logger = Logger.getInstance(TurnDatagramSocketWrapper::class.java)

/**
 * A UDP socket used towards a TURN server and its peers; a reader thread hands each packet to the handlers of its source.
 */
class TurnDatagramSocketWrapper(lifetime: Lifetime, private val socket: DatagramSocket) : IDatagramSocketWrapper {
  private val specificHandlers = ConcurrentHashMap<InetSocketAddress, CopyOnWriteArrayList<(ByteArray) -> Unit>>()
  private val remainingHandlers = CopyOnWriteArrayList<(InetSocketAddress, ByteArray) -> Unit>()

  val peersByChannel: MutableMap<Char, TurnChannelInfo> = ConcurrentHashMap()

  override val localAddress: InetSocketAddress?
    get() = socket.localSocketAddress as? InetSocketAddress

  init {
    val reader = thread(isDaemon = true, name = "Datagram reader $localAddress") {
      val buffer = ByteArray(65536)
      while (!socket.isClosed) {
        val packet = DatagramPacket(buffer, buffer.size)
        try {
          socket.receive(packet)
        }
        catch (e: IOException) {
          // Closing the socket makes receive throw; that expected case exits silently, and only
          // other errors are logged.
          if (!socket.isClosed) logger.warn(e)
          break
        }
        val from = packet.socketAddress as InetSocketAddress
        // Copied to the packet length because the shared buffer is overwritten by the next
        // receive.
        val data = packet.data.copyOf(packet.length)
        val handlers = specificHandlers[from]
        // Catching each handler's failure keeps the reader thread alive and lets the remaining
        // handlers still run.
        val deliver = { handler: () -> Unit ->
          try {
            handler()
          }
          catch (e: Throwable) {
            logger.warn("A handler of a packet from $from failed", e)
          }
        }
        // For example, an address with one handler sends its packets only there; an address with
        // no list, or an emptied one, falls back to remainingHandlers.
        if (handlers.isNullOrEmpty()) remainingHandlers.forEach { deliver { it(from, data) } } else handlers.forEach { deliver { it(data) } }
      }
    }
    lifetime.onTermination {
      socket.close()
      // Waits up to one second for the reader to see the closed socket.
      reader.join(1000)
    }
  }

  override fun send(data: ByteArray, to: InetSocketAddress) {
    socket.send(DatagramPacket(data, data.size, to))
  }

  override fun adviseOnSpecificAddressPackets(lifetime: Lifetime, address: InetSocketAddress, handler: (ByteArray) -> Unit) {
    val handlers = specificHandlers.computeIfAbsent(address) { CopyOnWriteArrayList() }
    // Adds the handler only if the lifetime is still alive, and removes it when that lifetime
    // ends.
    lifetime.bracketIfAlive({ handlers.add(handler) }) { handlers.remove(handler) }
  }

  override fun adviseOnRemainingPackets(lifetime: Lifetime, handler: (InetSocketAddress, ByteArray) -> Unit) {
    lifetime.bracketIfAlive({ remainingHandlers.add(handler) }) { remainingHandlers.remove(handler) }
  }
}
