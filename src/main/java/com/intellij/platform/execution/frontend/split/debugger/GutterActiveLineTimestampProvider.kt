/*
 * Reads the active line number the editor gutter keeps as a client property and wraps it in a
 * GutterActiveLineTimestampModel for the action.
 */
package com.intellij.platform.execution.frontend.split.debugger

import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.ex.EditorGutterComponentEx
import com.jetbrains.rd.ide.model.ActionTimestampModel
import com.jetbrains.rd.ide.model.GutterActiveLineTimestampModel
import com.jetbrains.rdclient.actions.cwm.ActionTimestampModelProvider

internal class GutterActiveLineTimestampProvider : ActionTimestampModelProvider {
  override fun createTimestampModel(actionId: String, dataContext: DataContext): ActionTimestampModel? {
    val editor = dataContext.getData(CommonDataKeys.EDITOR) ?: return null
    val gutter = editor.gutter as? EditorGutterComponentEx ?: return null
    // Null when there is no editor, its gutter is not an EditorGutterComponentEx, or
    // "active.line.number" is absent or not an Int.
    val value = gutter.getClientProperty("active.line.number") as? Int ?: return null
    return GutterActiveLineTimestampModel(value)
  }
}
