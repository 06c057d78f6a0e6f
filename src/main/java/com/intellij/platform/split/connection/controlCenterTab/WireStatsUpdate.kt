/*
 * Refreshes the widget model's transport-speed text from the statistics of the wires currently
 * registered with the registry service.
 */
package com.intellij.platform.split.connection.controlCenterTab

import com.intellij.platform.split.connection.widget.WireStatsPresentationUtil
import com.intellij.platform.split.connection.widget.WireStatsRegistryService

internal fun ConnectionConfigInternalWidgetModel.updateTransportSpeed() {
  val registeredWires = WireStatsRegistryService.getInstance().getRegisteredWires()
  // Each call overwrites the previous text instead of adding to it.
  transportSpeedStateProperty.set(WireStatsPresentationUtil.getWireStatsPresentableText(registeredWires))
}
