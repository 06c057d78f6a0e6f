/*
 * Checks the control center's connection widget model against a named wire registered for the
 * local client. Pings from the wire's protocol show as padded strings. Delays typed into the model
 * reach the protocol's transport delay and the widget service's state. State changes reach the
 * model asynchronously. Each test builds the model through model(), under a lifetime that tearDown
 * ends.
 */
package com.intellij.platform.split.connection.controlCenterTab

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.components.service
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.platform.split.connection.wire.Wire
import com.intellij.platform.split.connection.wire.WireConnectionState
import com.intellij.platform.split.connection.wire.storage.entries.WireStorage
import com.intellij.util.application
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.nio.file.Files
import javax.swing.SwingUtilities
import kotlin.time.Duration.Companion.milliseconds
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ConnectionConfigWidgetModelTest {
  /**
   * Owns every subscription the model makes; it is ended after each test.
   */
  private val lifetime = LifetimeDefinition()
  private val wire = Wire("test wire")

  private fun model(): ConnectionConfigInternalWidgetModel {
    ApplicationImpl.boot()
    // The wire is registered before the model is created, so the model reads this wire.
    service<WireStorage>().register(ClientId.localId, wire)
    val project = ProjectManagerImpl.open(Files.createTempDirectory("split"))
    return service<ConnectionConfigurationWidgetService>().createModel(lifetime, project)
  }

  @AfterEach
  fun tearDown() {
    lifetime.terminate()
  }

  @Test
  fun `pings, delays and connection state of the current wire`() {
    val model = model()
    val protocol = wire.getProtocol()
    protocol.directPings.set(120)
    assertEquals(" 120", model.pingsDirectProperty.value, "the unit suffix is in the empty string pool")
    protocol.uiPings.set(7)
    // Pings are right-aligned to four characters: 7 becomes three spaces followed by 7.
    assertEquals("   7", model.pingUiProperty.value)

    model.delayPingDirectProperty.value.set("100")
    // A typed round-trip delay of 100 gives a transport delay of 50 ms.
    assertEquals(50.milliseconds, protocol.getDelays()!!.getTransportDelay().current, "half of the round trip each way")
    assertEquals(100L, service<ConnectionConfigurationWidgetService>().state.delayPingDirect.value)

    protocol.getConnectionState().set(WireConnectionState.CONNECTED)
    // Connection state reaches the property off the test thread; the sleep and the empty EDT round
    // give it time to arrive.
    Thread.sleep(100)
    SwingUtilities.invokeAndWait {}
    assertEquals("CONNECTED", model.wireConnectionStateProperty.value)
  }

  @Test
  fun `reset, disabled delays and the proxy state topic`() {
    val model = model()
    model.subscribeOnProxyState(lifetime)
    // Publishing false on the topic disables both the model and the service.
    application.messageBus.syncPublisher(ConnectionConfigurationWidgetInternalListener.TOPIC).onStateChanged(false)
    assertFalse(model.enabledProperty.value)
    assertFalse(service<ConnectionConfigurationWidgetService>().isEnabled)
    model.delayPingDirectProperty.value.set("300")
    // While disabled, a typed delay of 300 leaves the transport delay at 0 ms.
    assertEquals(0.milliseconds, wire.getProtocol().getDelays()!!.getTransportDelay().current, "not applied while disabled")

    model.resetConfiguration()
    // Reset brings the delay text back to "0", its default.
    assertEquals("0", model.delayPingDirectProperty.value.value)
    assertTrue(model.delayPingDirectProperty.isDefault)
    // Turns the model back on before the test ends.
    model.enabledProperty.set(true)
  }

  @Test
  fun `transport speed is updated from the wires`() {
    val model = model()
    wire.sentBytes.set(4096)
    // The updater runs on its own schedule; 300 ms and an EDT round give it time to publish at
    // least once.
    model.startWireStatsUpdater(lifetime)
    Thread.sleep(300)
    SwingUtilities.invokeAndWait {}
    // The speed text starts with the wire's name followed by "up"; the message shows the actual
    // text on failure.
    assertTrue(model.transportSpeedStateProperty.value.startsWith("test wire: up"), model.transportSpeedStateProperty.value)
  }
}
