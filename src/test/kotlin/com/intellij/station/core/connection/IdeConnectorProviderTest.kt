/*
 * Checks that the one registered NettyConnectorProvider is the IdeConnectorProvider object, that
 * each read of restHandler builds a new IdeRestClientHandler tagged with the IDE id, and that
 * setSlots keeps the array it is given.
 */
package com.intellij.station.core.connection

import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.station.comms.common.netty.client.NettyConnectorProvider
import com.intellij.station.comms.common.netty.rest.IdeRestClientHandler
import com.intellij.station.core.IdeServicesHostApplication
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotSame
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test

class IdeConnectorProviderTest {
  @Test
  fun `registered provider tags a new handler with the IDE id and keeps the slot array`() {
    ApplicationImpl.boot()
    val provider = NettyConnectorProvider.EP_NAME.extensionList.single()
    assertSame(IdeConnectorProvider, provider)
    val handler = provider.restHandler as IdeRestClientHandler
    assertEquals(IdeServicesHostApplication.getIdeId(), handler.ideId)
    // A second read gives a different handler instance.
    assertNotSame(handler, provider.restHandler)

    val slots = intArrayOf(1, 2)
    IdeConnectorProvider.setSlots(slots)
    // Changing the array after setSlots shows through getSlots, because the same array is kept.
    slots[0] = 7
    assertSame(slots, IdeConnectorProvider.getSlots())
    assertEquals(7, IdeConnectorProvider.getSlots()!![0])
  }
}
