/*
 * Builds the menu actions for one user: jump to, follow, stop following and full sync, each shown
 * only while its check on the lead and followers holds. userAction turns a message key, a
 * visibility check and a body into an action whose update runs the check.
 */
package com.intellij.cwm.plugin.common.toolbar

import com.intellij.cwm.plugin.common.CodeWithMeCommonBundle
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.jetbrains.codeWithMe.model.RdUserModel

private fun userAction(key: String, visible: () -> Boolean, perform: () -> Unit): AnAction =
  object : CWMAction(CodeWithMeCommonBundle.messagePointer(key), null) {
    override fun doUpdate(e: AnActionEvent) {
      e.presentation.isEnabledAndVisible = visible()
    }

    override fun actionPerformed(e: AnActionEvent) = perform()
  }

fun createJumpToAction(userManager: UserManager, user: RdUserModel): AnAction =
  userAction("cwm.action.jump.to", { true }) { userManager.jumpTo(user) }

fun createFollowAction(userManager: UserManager, user: RdUserModel): AnAction =
  userAction("cwm.action.follow", { userManager.lead.value != user }) { userManager.startFollowing(user) }

fun createStopFollowingAction(userManager: UserManager, user: RdUserModel): AnAction =
  userAction("cwm.action.stop.following", { userManager.lead.value == user }) { userManager.stopFollowingOrSync() }

fun createFullSyncAction(userManager: UserManager, user: RdUserModel): AnAction =
  userAction("cwm.action.full.sync", { !(userManager.lead.value == user && user in userManager.followers) }) {
    userManager.startFullSync(user)
  }

// Full sync: this user follows the other one and asks the other one to follow back
fun UserManager.startFullSync(user: RdUserModel) {
  // Following starts before the request, so this side already follows when the request goes out.
  startFollowing(user)
  requestFollowing(user, true)
}

fun UserManager.createActionGroup(user: RdUserModel): RdUserActionGroup = RdUserActionGroup(user, createUserActions(user))
