// Stand-in for the platform's notification listener topic.
package com.intellij.notification

import com.intellij.util.messages.Topic

fun interface Notifications {
  fun notify(notification: Notification)

  companion object {
    @JvmField val TOPIC = Topic("Notifications", Notifications::class.java)
  }
}
