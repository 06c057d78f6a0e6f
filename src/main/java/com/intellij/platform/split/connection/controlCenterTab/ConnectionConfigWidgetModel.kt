/*
 * Widget model for the current client session. Pings are read from the protocol of the wire stored
 * for the session's client id. Storage and state come from application services.
 */
package com.intellij.platform.split.connection.controlCenterTab

import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.platform.split.connection.controlCenterTab.state.ConnectionConfigurationWidgetState
import com.intellij.platform.split.connection.wire.WireProtocol
import com.intellij.platform.split.connection.wire.storage.entries.WireStorage
import com.intellij.util.application
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.Property

/**
 * The widget model of the current client: its pings come from its wire's protocol.
 */
class ConnectionConfigWidgetModel(lifetime: Lifetime, project: Project) : ConnectionConfigInternalWidgetModel(lifetime, project) {
  /**
   * Null when the storage has no entry for the client, the entry has no wire, or the wire has no
   * protocol.
   */
  private fun currentProtocol(): WireProtocol? =
    getWireStorage().getEntry(ClientSessionsUtil.getCurrentSession(application).clientId)?.getWire()?.getProtocol()

  /**
   * Without a protocol, each call returns a new property holding 0, so the widget shows zero
   * pings.
   */
  override fun getDirectPings(project: Project): IPropertyView<Int> = currentProtocol()?.directPings ?: Property(0)

  override fun getUiPings(project: Project): IPropertyView<Int> = currentProtocol()?.uiPings ?: Property(0)

  override fun getWireStorage(): WireStorage = service()

  override fun getComponentState(): ConnectionConfigurationWidgetState = service<ConnectionConfigurationWidgetService>().state
}
