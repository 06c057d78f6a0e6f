// Stand-in for the station comms library's connector provider.
package com.intellij.station.comms.common.netty.client

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.station.comms.common.netty.rest.RestClientHandler

abstract class NettyConnectorProvider {
  abstract val restHandler: RestClientHandler

  companion object {
    @JvmField val EP_NAME = ExtensionPointName.create<NettyConnectorProvider>("com.intellij.station.connectorProvider")
  }
}
