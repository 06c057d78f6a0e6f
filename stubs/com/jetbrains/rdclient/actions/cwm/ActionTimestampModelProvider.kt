// Stand-in for the remote-development client's provider of models sent along with an action.
package com.jetbrains.rdclient.actions.cwm

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.extensions.ExtensionPointName
import com.jetbrains.rd.ide.model.ActionTimestampModel

interface ActionTimestampModelProvider {
  fun createTimestampModel(actionId: String, dataContext: DataContext): ActionTimestampModel?

  companion object {
    val EP_NAME = ExtensionPointName<ActionTimestampModelProvider>("com.intellij.rdclient.actionTimestampModelProvider")
  }
}
