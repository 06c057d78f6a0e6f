package com.intellij.cwm.plugin.join

import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.project.Project

object ShutdownCodeWithMeAction {
  // Ends the session: every guest of the project leaves
  fun terminateSession(project: Project) {
    ClientSessionsManager.getProjectSessions(project, ClientKind.GUEST).forEach { ClientSessionsManager.removeSession(it) }
  }
}
