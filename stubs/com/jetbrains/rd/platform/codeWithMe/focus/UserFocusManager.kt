// Stand-in for the rd platform's focus tracker: the tool window this user works in.
package com.jetbrains.rd.platform.codeWithMe.focus

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

@Service(Service.Level.PROJECT)
class UserFocusManager {
  var activeToolWindowId: String? = null

  fun getCurrentActiveToolWindowId(): String? = activeToolWindowId

  companion object {
    @JvmStatic fun getInstance(project: Project): UserFocusManager = project.service()
  }
}
