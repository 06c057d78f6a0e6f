/*
 * Shows the notice that following has stopped as an information notification in the project, under
 * the following-stopped display id.
 */
package com.intellij.cwm.frontend.notifications

import com.intellij.cwm.plugin.common.CodeWithMeCommonBundle
import com.intellij.cwm.plugin.common.CommonNotifications
import com.intellij.openapi.project.Project

object GuestNotifications {
  fun showFollowingStoppedNotification(project: Project) {
    CommonNotifications.create(CommonNotifications.DisplayId.FOLLOWING_STOPPED,
                               CodeWithMeCommonBundle.message("cwm.notification.following.stopped"))
      .notify(project)
  }
}
