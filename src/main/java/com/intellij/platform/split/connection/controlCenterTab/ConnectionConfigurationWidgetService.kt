package com.intellij.platform.split.connection.controlCenterTab

import com.intellij.openapi.project.Project
import com.intellij.platform.split.connection.controlCenterTab.state.ConnectionConfigurationWidgetState
import com.jetbrains.rd.util.lifetime.Lifetime

/**
 * Whether the widget's emulated delays apply, its stored settings, and the widget models it creates.
 */
class ConnectionConfigurationWidgetService {
  @Volatile
  var isEnabled: Boolean = true

  val state = ConnectionConfigurationWidgetState()

  fun createModel(lifetime: Lifetime, project: Project): ConnectionConfigInternalWidgetModel =
    ConnectionConfigWidgetModel(lifetime, project)
}
