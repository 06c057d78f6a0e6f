package com.intellij.httpClient.http.request.run.console.single.actions

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.util.Key

class MyScrollToTopAction : AnAction("Scroll to Top") {
  override fun update(e: AnActionEvent) {
    e.presentation.isEnabled = e.getData(CommonDataKeys.EDITOR) != null
  }

  // The editor shows its text from this offset on.
  override fun actionPerformed(e: AnActionEvent) {
    e.getData(CommonDataKeys.EDITOR)?.putUserData(VISIBLE_OFFSET, 0)
  }

  companion object {
    val VISIBLE_OFFSET = Key.create<Int>("http.response.visible.offset")
  }
}
