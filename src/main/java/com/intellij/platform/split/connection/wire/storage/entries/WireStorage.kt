/*
 * Keeps one entry per client id in a concurrent map. Registering again replaces that client's
 * entry, and lookups return null for unknown clients.
 */
package com.intellij.platform.split.connection.wire.storage.entries

import com.intellij.codeWithMe.ClientId
import com.intellij.platform.split.connection.widget.WireStatsPresentationUtil
import com.intellij.platform.split.connection.wire.TransportDelays
import com.intellij.platform.split.connection.wire.Wire
import java.util.concurrent.ConcurrentHashMap

/**
 * The wires of the connected clients.
 */
class WireStorage {
  private val entries = ConcurrentHashMap<ClientId, WireStorageEntry>()

  fun register(clientId: ClientId, wire: Wire): WireStorageEntry = WireStorageEntry(clientId, wire).also { entries[clientId] = it }

  fun getEntry(clientId: ClientId): WireStorageEntry? = entries[clientId]

  fun getEntries(): Collection<WireStorageEntry> = entries.values

  /**
   * Null when the client is unknown or its wire's protocol has no delays.
   */
  fun getDelays(clientId: ClientId): TransportDelays? = getEntry(clientId)?.getWire()?.getProtocol()?.getDelays()

  /**
   * Each call also replaces the speed samples, so the rates cover the time since the previous
   * call.
   */
  fun getTransportSpeedPresentation(): String = WireStatsPresentationUtil.getWireStatsPresentableText(entries.values.map { it.getWire() })
}

class WireStorageEntry(val clientId: ClientId, private val wire: Wire) {
  fun getWire(): Wire = wire
}
