// Stand-in for the thin client's port-forwarding feature switch: off.
package com.jetbrains.thinclient.features

class PortForwardingFeature {
  fun isEnabled(): Boolean = false

  companion object {
    val instance = PortForwardingFeature()
  }
}
