/*
 * Singleton Netty connector provider for the IDE that holds a replaceable slot array and creates
 * REST handlers tagged with this IDE's id.
 */
package com.intellij.station.core.connection

import com.intellij.station.comms.common.netty.client.NettyConnectorProvider
import com.intellij.station.comms.common.netty.rest.IdeRestClientHandler
import com.intellij.station.comms.common.netty.rest.RestClientHandler
import com.intellij.station.core.IdeServicesHostApplication

object IdeConnectorProvider : NettyConnectorProvider() {
  private var storedSlots: IntArray? = null

  init {
    // Only replaced when a value was already stored
    if (getSlots() != null) {
      setSlots(IntArray(2))
    }
  }

  @JvmStatic
  fun setSlots(slots: IntArray?) {
    // Keeps the caller's array reference, so later changes to that array show through getSlots.
    storedSlots = slots
  }

  @JvmStatic
  fun getSlots(): IntArray? = storedSlots

  /**
   * Builds a new handler on every access, reading the IDE id at that moment.
   */
  override val restHandler: RestClientHandler
    get() = IdeRestClientHandler(IdeServicesHostApplication.getIdeId())
}
