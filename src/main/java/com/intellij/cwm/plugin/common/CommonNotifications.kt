/*
 * Builds information notifications whose group id comes from a fixed set of display ids, one for
 * each kind of following notice.
 */
package com.intellij.cwm.plugin.common

import com.intellij.notification.Notification
import com.intellij.notification.NotificationType

object CommonNotifications {
  enum class DisplayId(val value: String) {
    FOLLOW_REQUEST("cwm.follow.request"),
    FOLLOWING_RETARGET("cwm.following.retarget"),
    FOLLOWING_STOPPED("cwm.following.stopped"),
  }

  fun create(id: DisplayId, content: String): Notification = Notification(id.value, content, NotificationType.INFORMATION)
}
