/*
 * Builds the project's join link from the configured lobby URL plus a random UUID, copies it to
 * the clipboard, then calls back.
 */
package com.intellij.cwm.plugin.join

import com.intellij.cwm.plugin.options.CodeWithMeSystemSettings
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import java.util.UUID

// The host's join link: made on the lobby server, copied for the guests
@Service(Service.Level.PROJECT)
class BackendJoinLinkManager(private val project: Project) {
  var joinLink: String? = null
    private set

  fun createJoinLink(onCreated: () -> Unit) {
    // Set before copying, since copyLink reads the link back from this service; each call replaces
    // the previous link.
    joinLink = "${service<CodeWithMeSystemSettings>().lobbyUrl}/${UUID.randomUUID()}"
    CopyJoinLinkAction.copyLink(project)
    onCreated()
  }

  companion object {
    fun getInstance(project: Project): BackendJoinLinkManager = project.service()
  }
}
