package com.intellij.cwm.plugin.common.users

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project

// Where the lead user's focus is: the editor and the tool window this client shows for the lead
@Service(Service.Level.PROJECT)
class CWMUserFocusHost {
  var leadEditor: Editor? = null
  var leadActiveToolWindowId: String? = null

  fun isLeadEditor(editor: Editor): Boolean = editor == leadEditor

  companion object {
    fun getInstance(project: Project): CWMUserFocusHost = project.service()
  }
}
