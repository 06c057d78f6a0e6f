/*
 * Resolves paths shaped like "/docker-<id>/..." to an EelApi for a matching container on the local
 * Docker server. One agent per configuration is cached in its user data and reused while
 * connected. The returned API maps paths under the "/docker-<id>" root.
 */
package com.intellij.docker.ijent

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.createAgent
import com.intellij.docker.utils.DockerUtils
import com.intellij.execution.eel.EelApiWithPathsMapping
import com.intellij.openapi.util.getOrCreateUserData
import com.intellij.openapi.util.removeUserData
import com.intellij.platform.eel.EelApi
import com.intellij.platform.eel.provider.EelProvider
import com.intellij.remoteServer.configuration.RemoteServer
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.nio.file.Path

class DockerEelProvider : EelProvider {
  /**
   * Serializes the check-and-replace of the cached agent, so concurrent calls on this provider
   * never both replace it.
   */
  private val mutex: Mutex = Mutex()

  private suspend fun getOrCreateAgent(cfg: DockerCloudConfiguration): DockerAgent {
    return mutex.withLock {
      val prev = cfg.cache.getUserData(AGENT_KEY)
      if (prev != null && prev.isConnected) {
        return@withLock prev
      }
      else {
        // Drop the stale (disconnected) agent before creating a new one
        cfg.cache.removeUserData(AGENT_KEY)
        cfg.cache.getOrCreateUserData(AGENT_KEY) {
          cfg.createAgent()
        }
      }
    }
  }

  override suspend fun getEelApi(path: Path): EelApi? {
    if (!path.toString().startsWith("/docker-")) {
      return null
    }

    // For "/docker-ab12/home/x" the id is "ab12".
    val id: String = path.toString().removePrefix("/docker-").substringBefore("/")
    val localServer: RemoteServer<*> = DockerUtils.getDockerLocalServer() ?: return null
    val configuration: DockerCloudConfiguration = localServer.configuration as DockerCloudConfiguration
    val agent: DockerAgent = getOrCreateAgent(configuration)
    // A failed container listing throws here instead of returning null.
    val containers: Array<DockerAgentContainer> = agent.obtainContainers().getOrThrow()
    // The id is matched as a prefix of full container IDs, so short IDs work, and the first match
    // wins.
    val container: DockerAgentContainer = containers.firstOrNull { id.isNotEmpty() && it.containerId.startsWith(id) } ?: return null

    // Only the root is kept, so mapping starts at the container's root.
    return EelApiWithPathsMapping(Path.of("/docker-" + id), DockerIjentDeployingStrategy.getOrCreateIjentApi(container, localServer))
  }
}
