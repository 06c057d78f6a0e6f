/*
 * Ties following to debugging on the host: while one client follows another, their debug sessions
 * are kept in sync. A guest following the host is synced with the host directly; otherwise each
 * process present on both sides gets its models synced for as long as both exist.
 */
package com.intellij.cwm.plugin.following

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.common.users.UserNotifications
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.rd.platform.util.lifetime
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.intersect
import com.jetbrains.rdserver.debugger.BackendDebuggerHost

// The host's following state: the host user is registered at once, guests as they connect
class BackendFollowMeManager(private val project: Project) : FollowMeManager(project.lifetime) {
  init {
    initializeHostUser(project.lifetime)
    // The lifetime of this view ends when the following pair ends, and with it every sync started
    // under it.
    followers.view(project.lifetime) { followingLifetime, who, whom ->
      val whoHost = BackendDebuggerHost.getInstance(project, who)
      val whomHost = BackendDebuggerHost.getInstance(project, whom)
      if (whom == ClientId.localId) syncGuestWithHost(followingLifetime, whoHost)
      else whomHost.debugProcesses.view(followingLifetime) { processLifetime, process, info ->
        whoHost.debugProcesses.view(processLifetime) { lifetime, whoProcess, whoInfo ->
          if (whoProcess == process) syncGuestModels(lifetime, whomHost, whoHost, info.model, whoInfo.model)
        }
      }
    }
  }

  override fun registerUser(lifetime: Lifetime, clientId: ClientId, userName: String) = super.registerUser(
    ClientSessionsManager.getProjectSession(project, clientId)?.lifetime?.intersect(lifetime) ?: lifetime, clientId, userName)

  override fun assertIsDispatchThread() {}

  override fun onFollowingRetargeted(transitiveFollowId: ClientId, who: ClientId, whomUser: RdUserModel) {
    // Only the host is told, with the user it followed first and the user of transitiveFollowId
    // second.
    if (who == ClientId.localId) {
      UserNotifications.showFollowingRetargetNotification(project, whomUser, getUser(transitiveFollowId))
    }
  }
}
