// Stand-in for the platform's notification listener topic.
package com.intellij.notification

import com.intellij.openapi.project.Project
import com.intellij.util.messages.Topic

fun interface Notifications {
  fun notify(notification: Notification)

  companion object {
    @JvmField val TOPIC = Topic("Notifications", Notifications::class.java)
  }

  object Bus {
    /**
     * A null project shows nothing in this stub, unlike the platform, which then notifies through
     * the application bus.
     */
    @JvmStatic fun notify(notification: Notification, project: Project?) = notification.notify(project)
  }
}
