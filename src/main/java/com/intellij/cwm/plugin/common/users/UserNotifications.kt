/*
 * Shows follow notifications: a request to follow another user, with an accept action, and a
 * notice that following has moved from one user to another.
 */
package com.intellij.cwm.plugin.common.users

import com.intellij.cwm.plugin.common.CodeWithMeCommonBundle
import com.intellij.cwm.plugin.common.CommonNotifications
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RdUserModel

object UserNotifications {
  // A forced request is followed at once, otherwise the user is asked
  fun askForFollowOtherUser(project: Project, user: RdUserModel, force: Boolean, onAccept: () -> Unit) {
    if (force) {
      onAccept()
      return
    }
    // onAccept runs only if the notification's accept action is used.
    CommonNotifications.create(CommonNotifications.DisplayId.FOLLOW_REQUEST,
                               CodeWithMeCommonBundle.message("cwm.notification.follow.request", user.name))
      .addAction(CodeWithMeCommonBundle.message("cwm.notification.follow.accept"), onAccept)
      .notify(project)
  }

  fun showFollowingRetargetNotification(project: Project, fromUser: RdUserModel, toUser: RdUserModel) {
    CommonNotifications.create(CommonNotifications.DisplayId.FOLLOWING_RETARGET,
                               CodeWithMeCommonBundle.message("cwm.notification.following.retarget", fromUser.name, toUser.name))
      .notify(project)
  }
}
