// Stand-in for the platform's client sessions: the local one and the guests that joined a project.
package com.intellij.openapi.client

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key

object ClientSessionsManager {
  private val KEY = Key.create<MutableMap<ClientId, ClientProjectSession>>("ClientSessionsManager")

  private fun sessions(project: Project): MutableMap<ClientId, ClientProjectSession> = synchronized(project) {
    project.getUserData(KEY) ?: linkedMapOf(ClientId.localId to ClientProjectSession(project, ClientId.localId)).also { project.putUserData(KEY, it) }
  }

  @JvmStatic fun getProjectSession(project: Project, clientId: ClientId): ClientProjectSession? = sessions(project)[clientId]

  /**
   * CONTROLLER, GUEST and REMOTE all pick every non-local session here; the platform tells these
   * kinds apart.
   */
  @JvmStatic fun getProjectSessions(project: Project, kind: ClientKind): List<ClientProjectSession> = sessions(project).values.filter {
    when (kind) {
      ClientKind.ALL -> true
      ClientKind.LOCAL -> it.isLocal
      else -> it.isGuest
    }
  }

  @JvmStatic fun addSession(session: ClientProjectSession) { sessions(session.project)[session.clientId] = session }

  @JvmStatic fun removeSession(session: ClientProjectSession) {
    sessions(session.project).remove(session.clientId)
    session.lifetime.terminate()
  }
}
