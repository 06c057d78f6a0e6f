/*
 * Holds the application's on/off flag and the lobby server configuration as a state flow, and
 * reads the lobby URL from that flow.
 */
package com.intellij.cwm.plugin.options

import com.intellij.openapi.components.Service
import com.jetbrains.rd.util.reactive.Property
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.net.URL

// The application's Code With Me settings: on/off and the lobby server (public, editable unless set by the system property)
@Service(Service.Level.APP)
class CodeWithMeSystemSettings {
  private val enabled = Property(true)
  /**
   * When the system property is set, its URL is used and marked not editable; otherwise the
   * default URL is used and marked editable.
   */
  private val config = MutableStateFlow<LobbyServerConfiguration>(publicConfig(System.getProperty(LOBBY_URL_PROPERTY)))

  val currentConfig: StateFlow<LobbyServerConfiguration> get() = config

  /**
   * Only a Public configuration supplies a URL; Enterprise, Loading and Disabled fall back to the
   * default.
   */
  val lobbyUrl: URL get() = (config.value as? LobbyServerConfiguration.Public)?.url?.serverURL.let { URL(it ?: DEFAULT_LOBBY_URL) }

  fun isCodeWithMeEnabled(): Property<Boolean> = enabled

  fun setLobbyUrlToPropertiesComponent(url: URL) {
    // Always stores an editable Public configuration, replacing whatever was there.
    config.value = LobbyServerConfiguration.Public(LobbyServerConfiguration.LobbyUrl(url.toString(), true))
  }

  companion object {
    const val DEFAULT_LOBBY_URL = "https://code-with-me.example.invalid"
    const val LOBBY_URL_PROPERTY = "cwm.lobby.url"

    private fun publicConfig(fixedUrl: String?) = LobbyServerConfiguration.Public(
      LobbyServerConfiguration.LobbyUrl(fixedUrl ?: DEFAULT_LOBBY_URL, fixedUrl == null))
  }
}
