/*
 * Models the lobby server state: disabled, loading, or an enterprise or public server with its URL
 * and whether that URL may be edited; getCurrent reads the value now held by the settings.
 */
package com.intellij.cwm.plugin.options

import com.intellij.openapi.components.service

sealed class LobbyServerConfiguration {
  object Disabled : LobbyServerConfiguration()
  object Loading : LobbyServerConfiguration()
  class Enterprise(val url: LobbyUrl) : LobbyServerConfiguration()
  class Public(val url: LobbyUrl) : LobbyServerConfiguration()

  class LobbyUrl(val serverURL: String, val isEditable: Boolean)

  companion object {
    fun getCurrent(): LobbyServerConfiguration? = service<CodeWithMeSystemSettings>().currentConfig.value
  }
}
