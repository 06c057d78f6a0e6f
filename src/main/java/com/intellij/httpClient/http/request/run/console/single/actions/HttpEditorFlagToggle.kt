/*
 * Each toggle reads and writes a Boolean under its key in the editor's user data, so every
 * response editor keeps its own setting.
 */
package com.intellij.httpClient.http.request.run.console.single.actions

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.ToggleAction
import com.intellij.openapi.util.Key

// A view option of the response editor, kept on that editor.
abstract class HttpEditorFlagToggle(text: String, private val key: Key<Boolean>, private val default: Boolean) : ToggleAction(text) {
  /**
   * A missing editor, or one that never stored the key, reads as the default; setting a value
   * without an editor does nothing.
   */
  override fun isSelected(e: AnActionEvent): Boolean = e.getData(CommonDataKeys.EDITOR)?.getUserData(key) ?: default

  override fun setSelected(e: AnActionEvent, state: Boolean) {
    e.getData(CommonDataKeys.EDITOR)?.putUserData(key, state)
  }

  override fun update(e: AnActionEvent) {
    e.presentation.isEnabled = e.getData(CommonDataKeys.EDITOR) != null
  }
}
