/*
 * Copies an InetSocketAddress into a zeroed native block, 16 bytes for IPv4 or 28 for IPv6, and
 * wraps the pointer together with that length.
 */
package com.intellij.platform.split.connection.network.quic

import com.ochafik.lang.jnaerator.runtime.NativeSize
import com.sun.jna.Memory
import com.sun.jna.Pointer
import java.net.Inet4Address
import java.net.InetSocketAddress

/**
 * A socket address laid out as the C `sockaddr_in` / `sockaddr_in6` the binding reads.
 */
class QuicheSockAddr(val quicheSockAddr: Pointer, private val length: Int) {
  val nativeSize: NativeSize get() = NativeSize(length.toLong())

  fun size(): Int = length
}

fun getQuicheSockAddr(address: InetSocketAddress): QuicheSockAddr {
  val ip = address.address.address
  val v4 = address.address is Inet4Address
  val length = if (v4) 16 else 28
  val memory = Memory(length.toLong()).apply { clear() }
  memory.setShort(0, (if (v4) 2 else 10).toShort())
  // The port is stored high byte first: 8080 (0x1F90) writes 0x1F at offset 2 and 0x90 at offset
  // 3.
  memory.setByte(2, (address.port shr 8).toByte())
  memory.setByte(3, address.port.toByte())
  memory.write(if (v4) 4 else 8, ip, 0, ip.size)
  return QuicheSockAddr(memory, length)
}
