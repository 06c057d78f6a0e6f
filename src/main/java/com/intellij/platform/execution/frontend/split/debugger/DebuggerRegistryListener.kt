/*
 * Forwards changes of the rdct.lux.debugger.toolwindow registry flag to the backend by firing
 * setBooleanValue on the project's remote registry model; other keys are ignored.
 */
package com.intellij.platform.execution.frontend.split.debugger

import com.intellij.ide.impl.ProjectUtil
import com.intellij.openapi.util.registry.RegistryValue
import com.intellij.openapi.util.registry.RegistryValueListener
import com.jetbrains.codeWithMe.model.BooleanRegistryValueModel
import com.jetbrains.codeWithMe.model.remoteRegistryModel
import com.jetbrains.rdclient.services.IdeBackend

internal class DebuggerRegistryListener : RegistryValueListener {
  override fun afterValueChanged(value: RegistryValue) {
    if (value.key == "rdct.lux.debugger.toolwindow") {
      // Prefers the active project and falls back to the first open one; with no project open,
      // requireNotNull throws IllegalArgumentException.
      val project = requireNotNull(ProjectUtil.getActiveProject() ?: ProjectUtil.getOpenProjects().firstOrNull())
      IdeBackend.getInstance(project).protocol.remoteRegistryModel.setBooleanValue.fire(
        BooleanRegistryValueModel("rdct.lux.debugger.toolwindow", value.asBoolean())
      )
    }
  }
}
