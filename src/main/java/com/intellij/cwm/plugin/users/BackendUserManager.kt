/*
 * Mirrors the users and follow relations of FollowMeManager into the host side of UserManager:
 * registered users, connection flags, the host's followers and the host's lead, each tied to the
 * lifetime of its map entry. The follow actions become follower registrations with the host's
 * client id as the follower or as the one followed.
 */
package com.intellij.cwm.plugin.users

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.cwm.plugin.common.users.getClientId
import com.intellij.cwm.plugin.following.FollowMeManager
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RdUserId
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.codeWithMe.model.RdUserProperties
import com.jetbrains.rd.util.addUnique
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.flowInto

// The host's users: the users and following of FollowMeManager seen from the host user
class BackendUserManager(project: Project) : UserManager(project) {
  private val followMeManager = FollowMeManager.getInstance(project)

  init {
    // A listed user's connected flag tracks the flag in FollowMeManager for as long as the user is
    // listed; a user without properties stays unbound.
    connectableUsers.view(serviceLifetime) { lt, _, connectableUser ->
      followMeManager.getUserProperties(connectableUser.user.userId)?.connected?.flowInto(lt, connectableUser.connected)
    }
    followMeManager.users.view(serviceLifetime) { lt: Lifetime, _: ClientId, user: RdUserModel -> registerUser(lt, user) }
    // Each entry maps a follower to the client it follows; a follower of the host is listed once,
    // for the lifetime of its entry.
    followMeManager.followers.view(serviceLifetime) { lt: Lifetime, who: ClientId, whom: ClientId ->
      if (whom == ClientId.localId) followersList.addUnique(lt, followMeManager.getUser(who))
      if (who == ClientId.localId) {
        // An entry with the host as follower makes the followed user the lead until the entry
        // ends; an unknown id gives null.
        leadProperty.value = followMeManager.users[whom]
        lt.onTermination { leadProperty.value = null }
      }
    }
    sessionEnabledProperty.value = true
  }

  override fun jumpTo(user: RdUserModel) {
    // Reads the editor that the user's client has selected; without a text editor there the jump
    // does nothing, otherwise the host opens the same file at that caret offset.
    val selected = ClientId.withClientId(user.getClientId()) {
      FileEditorManager.getInstance(project).selectedEditor
    } as? TextEditor ?: return
    FileEditorManager.getInstance(project).openTextEditor(OpenFileDescriptor(project, selected.file, selected.editor.caretModel.offset), true)
  }

  override fun startFollowing(user: RdUserModel) {
    followMeManager.registerFollower(ClientId.localId, user.getClientId())
    recentLead = Property(lead.value)
  }

  override fun stopFollowing() {
    // Read before unregistering, since ending the host's followers entry clears leadProperty.
    val previousLead = Property(lead.value)
    if (followMeManager.followers.containsKey(ClientId.localId)) followMeManager.unregisterFollower(ClientId.localId)
    recentLead = previousLead
  }

  override fun requestFollowing(user: RdUserModel, force: Boolean) {
    followMeManager.registerFollower(user.getClientId(), ClientId.localId)
  }

  override fun requestStopFollowing(user: RdUserModel) {
    if (followMeManager.isClientFollowingHost(user.getClientId())) followMeManager.unregisterFollower(user.getClientId())
  }

  override fun getUserById(id: RdUserId): RdUserModel? =
    followMeManager.users.values.firstOrNull { it.userId == id }

  override fun getUserProperties(user: RdUserModel): RdUserProperties? = followMeManager.getUserProperties(user.userId)
}
