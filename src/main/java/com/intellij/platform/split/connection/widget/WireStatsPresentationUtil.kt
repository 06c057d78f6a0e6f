/*
 * Formats one line per wire with upload and download rates, measured against that wire's sample
 * from the previous call.
 */
package com.intellij.platform.split.connection.widget

import com.intellij.platform.split.connection.wire.Wire
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * Shows each wire's speed since the previous call, in KB/s.
 */
object WireStatsPresentationUtil {
  private class Sample(val time: Long, val sent: Long, val received: Long)

  private val lastSamples = ConcurrentHashMap<Wire, Sample>()

  fun getWireStatsPresentableText(wires: List<Wire>): String = wires.joinToString("\n") { wire ->
    val now = Sample(System.nanoTime(), wire.sentBytes.get(), wire.receivedBytes.get())
    /**
     * A wire seen for the first time is compared with zero bytes at the same instant, so the span
     * falls back to one second: 2048 bytes sent shows up 2.0 KB/s.
     */
    val last = lastSamples.put(wire, now) ?: Sample(now.time, 0, 0)
    val seconds = ((now.time - last.time) / 1e9).takeIf { it > 0 } ?: 1.0
    val up = (now.sent - last.sent) / 1024.0 / seconds
    val down = (now.received - last.received) / 1024.0 / seconds
    String.format(Locale.ROOT, "%s: up %.1f KB/s, down %.1f KB/s", wire.name, up, down)
  }
}
