// Stand-in for the host's tool-window modes: how a tool window is shown to guests (registered per id, shared by default).
package com.jetbrains.rdserver.toolWindow

import com.intellij.openapi.client.ClientProjectSession

object BackendToolWindowModeProvider {
  private val modes = java.util.concurrent.ConcurrentHashMap<String, BackendToolWindowMode>()

  @JvmStatic fun register(id: String, mode: BackendToolWindowMode) { modes[id] = mode }

  @JvmStatic fun getBackendToolWindowMode(id: String, session: ClientProjectSession): BackendToolWindowMode =
    modes[id] ?: BackendToolWindowMode.SHARED
}
