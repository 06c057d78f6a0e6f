/*
 * Checks that the Docker eel provider maps a path whose first segment is /docker-<prefix> to a
 * running container whose id starts with that prefix. The container is found through the Docker
 * server registered in RemoteServersManager. A minimal HTTP server on a local socket answers every
 * request with the same two-container list. The agent is cached in the configuration under
 * AGENT_KEY and reused across lookups. After it is disconnected, the next lookup stores a new one.
 */
package com.intellij.docker.ijent

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.DockerAgentConfig
import com.intellij.execution.eel.EelApiWithPathsMapping
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.platform.eel.provider.EelProvider
import com.intellij.platform.ijent.DeployedIjentApi
import com.intellij.remoteServer.configuration.RemoteServer
import com.intellij.remoteServer.configuration.RemoteServersManager
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotSame
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Path
import kotlin.concurrent.thread

class DockerEelProviderTest {
  @Test
  fun `docker paths resolve to the running container whose id starts with the given one`() {
    // Port 0 lets the operating system pick a free port.
    val engine = ServerSocket(0)
    thread(isDaemon = true) {
      // Each connection gets exactly one response, then the socket is closed.
      while (true) engine.accept().use { s ->
        val input = s.getInputStream().bufferedReader()
        // Skips the request line and headers up to the empty line that ends them.
        while (input.readLine().isNotEmpty()) Unit
        // Prefix ab12 matches only ab12cd34, and prefix 0 matches only 0ab12. The body is sent
        // chunked, with its length in hex.
        val body = """[{"Id":"0ab12"},{"Id":"ab12cd34","Names":["/web"]}]"""
        s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n${body.length.toString(16)}\r\n$body\r\n0\r\n\r\n".toByteArray())
      }
    }
    ApplicationImpl.boot()
    val configuration = DockerCloudConfiguration(DockerAgentConfig.WithConnectionViaSocket { Socket("127.0.0.1", engine.localPort) })
    RemoteServersManager.getInstance().addServer(object : RemoteServer<DockerCloudConfiguration> {
      override fun getName() = "Docker"
      override fun getConfiguration() = configuration
    })
    val provider = EelProvider.EP_NAME.extensionList.single()

    runBlocking {
      val api = provider.getEelApi(Path.of("/docker-ab12/home/x")) as EelApiWithPathsMapping
      // The root covers only the /docker-ab12 segment, not the rest of the path.
      assertEquals(Path.of("/docker-ab12"), api.root)
      assertEquals("ab12cd34", ((api.original as DeployedIjentApi).strategy as DockerIjentDeployingStrategy).container.containerId)
      val agent = configuration.cache.getUserData(AGENT_KEY)!!
      // A second lookup under the same prefix returns the same deployed API and keeps the cached
      // agent.
      assertSame(api.original, (provider.getEelApi(Path.of("/docker-ab12")) as EelApiWithPathsMapping).original)
      assertSame(agent, configuration.cache.getUserData(AGENT_KEY))

      // After disconnecting, the lookup for prefix 0 creates a fresh agent and stores it under
      // AGENT_KEY.
      agent.disconnect()
      assertEquals("0ab12", (((provider.getEelApi(Path.of("/docker-0")) as EelApiWithPathsMapping).original as DeployedIjentApi).strategy
        as DockerIjentDeployingStrategy).container.containerId)
      assertNotSame(agent, configuration.cache.getUserData(AGENT_KEY))

      // Each of these yields null: the docker segment not first, a prefix matching no container,
      // and an empty prefix, which would otherwise match every id.
      assertNull(provider.getEelApi(Path.of("/home/docker-ab12")))
      assertNull(provider.getEelApi(Path.of("/docker-ff/x")))
      assertNull(provider.getEelApi(Path.of("/docker-/x")))
    }
    engine.close()
  }
}
