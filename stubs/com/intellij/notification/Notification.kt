// Stand-in for the platform's notification: shown by publishing it on the project's message bus.
package com.intellij.notification

import com.intellij.openapi.project.Project

open class Notification(val groupId: String, val content: String, val type: NotificationType) {
  val actions = mutableListOf<Pair<String, () -> Unit>>()
  var isExpired = false
    private set

  fun addAction(text: String, action: () -> Unit): Notification = apply { actions.add(text to action) }

  fun expire() { isExpired = true }

  fun notify(project: Project?) {
    project?.messageBus?.syncPublisher(Notifications.TOPIC)?.notify(this)
  }
}
