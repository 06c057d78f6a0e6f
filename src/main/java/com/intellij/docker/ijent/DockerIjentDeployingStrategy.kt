/*
 * Keeps one deployed agent API per server name and container id in a process-wide map, deploying
 * only on a miss.
 */
package com.intellij.docker.ijent

import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.openapi.util.Key
import com.intellij.platform.eel.EelApi
import com.intellij.platform.ijent.IjentDeployingStrategy
import com.intellij.platform.ijent.deployIjent
import com.intellij.remoteServer.configuration.RemoteServer
import java.util.concurrent.ConcurrentHashMap

val AGENT_KEY: Key<DockerAgent> = Key.create("DockerEelProvider.agent")

/** Deploys the remote agent binary into a container; one deployed API per server and container. */
class DockerIjentDeployingStrategy(val container: DockerAgentContainer, val server: RemoteServer<*>) : IjentDeployingStrategy {
  companion object {
    private val apis = ConcurrentHashMap<Pair<String, String>, EelApi>()

    suspend fun getOrCreateIjentApi(container: DockerAgentContainer, server: RemoteServer<*>): EelApi {
      val key = server.name to container.containerId
      apis[key]?.let { return it }
      // Two callers racing on a miss may both deploy; putIfAbsent makes both return whichever API
      // was stored first, and the other API is not kept in the map.
      return deployIjent(DockerIjentDeployingStrategy(container, server)).let { apis.putIfAbsent(key, it) ?: it }
    }
  }
}
