/*
 * Opens the system browser at an address taken from a bundle message, under the same visibility
 * gate as CWMAction.
 */
package com.intellij.cwm.plugin.common.toolbar

import com.intellij.cwm.plugin.common.CodeWithMeCommonBundle
import com.intellij.ide.BrowserUtil
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.DumbAware

class CWMLearnMoreAction : CWMAction(), DumbAware {
  /**
   * Asks the platform to run update on a background thread.
   */
  override fun getActionUpdateThread(): ActionUpdateThread {
    return ActionUpdateThread.BGT
  }

  override fun actionPerformed(e: AnActionEvent) {
    // Does nothing while cachedText is set or when the event carries no project.
    if (cachedText != null) return
    val project = e.project
    if (project == null) return
    BrowserUtil.browse(CodeWithMeCommonBundle.message(messageKey))
  }

  companion object {
    private val messageKey: String = ""
  }
}
