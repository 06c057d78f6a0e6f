/*
 * Scrolls the context editor vertically to offset zero, the top of its content; the action is
 * enabled only when an editor is present.
 */
package com.intellij.httpClient.http.request.run.console.single.actions

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys

class MyScrollToTopAction : AnAction("Scroll to Top") {
  override fun update(e: AnActionEvent) {
    e.presentation.isEnabled = e.getData(CommonDataKeys.EDITOR) != null
  }

  override fun actionPerformed(e: AnActionEvent) {
    e.getData(CommonDataKeys.EDITOR)?.scrollingModel?.scrollVertically(0)
  }
}
