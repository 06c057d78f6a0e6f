/*
 * Lists the wire of every entry now in the WireStorage service, looked up on each call;
 * getInstance returns this class's service instance.
 */
package com.intellij.platform.split.connection.widget

import com.intellij.openapi.components.service
import com.intellij.platform.split.connection.wire.storage.entries.WireStorage
import com.intellij.platform.split.connection.wire.Wire

/**
 * The wires whose statistics are shown.
 */
class WireStatsRegistryService {
  fun getRegisteredWires(): List<Wire> = service<WireStorage>().getEntries().map { it.getWire() }

  companion object {
    fun getInstance(): WireStatsRegistryService = service()
  }
}
