/*
 * Groups a user's actions as a popup titled with the user's name; it returns the same fixed list
 * of children each time.
 */
package com.intellij.cwm.plugin.common.toolbar

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.jetbrains.codeWithMe.model.RdUserModel

class RdUserActionGroup(val user: RdUserModel, private val actions: List<AnAction>) : ActionGroup(user.name, true) {
  override fun getChildren(e: AnActionEvent?): Array<AnAction> = actions.toTypedArray()
}
