/*
 * Forwards the project's lobby calls to a LobbyClient aimed at the lobby URL from the application
 * settings.
 */
package com.intellij.cwm.plugin.lobby

import com.intellij.cwm.plugin.options.CodeWithMeSystemSettings
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.lobby.LobbyClient
import java.util.concurrent.CompletionStage

// The project's calls to the lobby server of the current settings
@Service(Service.Level.PROJECT)
class LobbyApi {
  /**
   * A getter, so each access builds a new client and a changed lobby URL takes effect on the next
   * call.
   */
  private val client get() = LobbyClient(service<CodeWithMeSystemSettings>().lobbyUrl.toString())

  fun listen(joinLinkName: String, port: Int) = client.listen(joinLinkName, port)

  fun createSessionJoinLink(): CompletionStage<String> = client.createSessionJoinLink()

  companion object {
    fun getInstance(project: Project): LobbyApi = project.service()
  }
}
