/*
 * Copies response text to the system clipboard from the editor in the action's context; the action
 * is enabled only when that editor exists.
 */
package com.intellij.httpClient.http.request.run.console.single.actions

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import java.awt.Toolkit
import java.awt.datatransfer.StringSelection

// Copies the body of the shown response: the text after the first blank line.
class CopyResponseBodyAction : AnAction("Copy Response Body") {
  override fun update(e: AnActionEvent) {
    e.presentation.isEnabled = e.getData(CommonDataKeys.EDITOR) != null
  }

  override fun actionPerformed(e: AnActionEvent) {
    val text = e.getData(CommonDataKeys.EDITOR)?.document?.text ?: return
    // With no blank line, substringAfter returns the whole text; trailing newlines are dropped, so
    // "H: v\n\nbody\n" copies "body".
    Toolkit.getDefaultToolkit().systemClipboard.setContents(StringSelection(text.substringAfter("\n\n").trimEnd('\n')), null)
  }
}
