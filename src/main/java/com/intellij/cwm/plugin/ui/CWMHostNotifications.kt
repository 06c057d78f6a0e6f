/*
 * Names the host's notification display ids, each enum entry carrying its id string.
 */
package com.intellij.cwm.plugin.ui

object CWMHostNotifications {
  enum class DisplayId(val value: String) {
    GUEST_CONNECTED("cwm.host.guest.connected"),
    GUEST_DISCONNECTED("cwm.host.guest.disconnected"),
    TOOL_WINDOW_UNSUPPORTED("cwm.host.tool.window.unsupported"),
  }
}
