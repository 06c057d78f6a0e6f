/*
 * Message-bus topic and listener for the connection widget's on or off state.
 */
package com.intellij.platform.split.connection.controlCenterTab

import com.intellij.util.messages.Topic

interface ConnectionConfigurationWidgetInternalListener {
  fun onStateChanged(state: Boolean)

  companion object {
    val TOPIC = Topic(ConnectionConfigurationWidgetInternalListener::class.java)
  }
}
