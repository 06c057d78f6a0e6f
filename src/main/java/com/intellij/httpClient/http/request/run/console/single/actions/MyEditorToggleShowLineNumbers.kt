/*
 * Toggles line numbers in the settings of the context editor; without an editor it shows as
 * unselected and disabled, and setting does nothing.
 */
package com.intellij.httpClient.http.request.run.console.single.actions

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.ToggleAction

class MyEditorToggleShowLineNumbers : ToggleAction("Show Line Numbers") {
  /**
   * Reads the live setting each time, so changes made elsewhere show here.
   */
  override fun isSelected(e: AnActionEvent): Boolean = e.getData(CommonDataKeys.EDITOR)?.settings?.isLineNumbersShown ?: false

  override fun setSelected(e: AnActionEvent, state: Boolean) {
    e.getData(CommonDataKeys.EDITOR)?.settings?.isLineNumbersShown = state
  }

  override fun update(e: AnActionEvent) {
    e.presentation.isEnabled = e.getData(CommonDataKeys.EDITOR) != null
  }
}
