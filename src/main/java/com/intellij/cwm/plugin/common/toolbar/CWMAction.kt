/*
 * Shows and enables a toolbar action only when a project is open and that project's UserManager
 * allows these actions. While the shared cachedText is set, the CodeWithMeAvailabilityService
 * check is skipped. Subclasses add their own presentation changes by overriding doUpdate, which
 * runs only once this gate has passed.
 */
package com.intellij.cwm.plugin.common.toolbar

import com.intellij.cwm.plugin.common.CodeWithMeAvailabilityService
import com.intellij.cwm.plugin.common.actions.CWMBaseAction
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import java.util.function.Supplier
import javax.swing.Icon

abstract class CWMAction : AnAction, CWMBaseAction {

  constructor() : super()

  constructor(dynamicText: Supplier<String>, icon: Icon?) : super(dynamicText, icon)

  override fun update(e: AnActionEvent) {
    val project = e.project
    val cwmActionsAllowed = when {
      project == null -> false
      else -> {
        val userCwmActionsAllowed = UserManager.getInstance(project).cwmActionsAllowed
        // Example: with cachedText null and the user allowed but the service unavailable, the
        // result is false, so the action is hidden.
        if (cachedText != null) userCwmActionsAllowed
        else userCwmActionsAllowed && CodeWithMeAvailabilityService.isAvailable()
      }
    }
    e.presentation.isEnabledAndVisible = cwmActionsAllowed
    // A hidden action skips doUpdate, so subclasses never touch the presentation after it is
    // disabled.
    if (cwmActionsAllowed) {
      doUpdate(e)
    }
  }

  protected open fun doUpdate(e: AnActionEvent) {}

  companion object {
    // When set, the availability service check is skipped
    @JvmStatic
    var cachedText: String? = null
  }
}
