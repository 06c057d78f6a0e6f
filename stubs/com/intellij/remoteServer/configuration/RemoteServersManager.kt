// Stand-in for the platform's remote server list.
package com.intellij.remoteServer.configuration

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import java.util.concurrent.CopyOnWriteArrayList

@Service
class RemoteServersManager {
  private val servers = CopyOnWriteArrayList<RemoteServer<*>>()

  fun getServers(): List<RemoteServer<*>> = servers

  fun addServer(server: RemoteServer<*>) { servers.add(server) }

  companion object {
    @JvmStatic fun getInstance(): RemoteServersManager = ApplicationManager.getApplication().service()
  }
}
