/*
 * Tests PodmanService against a fake podman script, and once against the podmanAt wrapper around
 * the real binary. The service finds podman on PATH or in the configuration, caches the executable
 * path, and lists system connections to resolve a named one. It returns a docker-compatible CLI
 * and an agent configuration whose API traffic goes through podman system dial-stdio. For a
 * machine connection that command runs through podman machine ssh. The fake echoes any arguments
 * it does not recognise, so CLI tests see exactly what the service added.
 */
package com.intellij.docker.podman

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.DockerAgentConfig
import com.intellij.docker.createAgent
import com.intellij.docker.podmanAt
import com.intellij.docker.withPath
import com.intellij.openapi.application.impl.ApplicationImpl
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path

class PodmanServiceTest {
  /**
   * Socket connection that fails if it is ever opened; configurations that use podman must never
   * reach it.
   */
  private val none = DockerAgentConfig.WithConnectionViaSocket { error("unused") }

  /** Answers as podman does: the connection list, the API relay over stdio (in a machine or not), other commands echoed. */
  private fun fakePodman(dir: Path): String = dir.resolve("podman").also {
    // The dial-stdio branches read request headers until a blank line, ignoring a trailing CR.
    // They then send one HTTP response with a fixed container list, so each relay path yields a
    // distinct id. ${'$'} puts a literal $ into the bash text.
    Files.writeString(it, """
      #!/bin/bash
      case "$*" in
        "system connection list --format json") echo '[{"Name":"podman-machine-default-root","URI":"ssh://root@127.0.0.1:40000/run/podman/podman.sock","IsMachine":true},{"Name":"nouser","URI":"ssh://127.0.0.1:40001/x"}]' ;;
        "system dial-stdio") body='[{"Id":"direct1"}]' ;;
        "machine ssh --username root podman-machine-default podman system dial-stdio") body='[{"Id":"machine1"}]' ;;
        *) echo "$*" ;;
      esac
      if [ -n "${'$'}body" ]; then
        while IFS= read -r line && [ -n "${'$'}{line%$'\r'}" ]; do :; done
        printf 'HTTP/1.1 200 OK\r\nContent-Length: %d\r\n\r\n%s' "${'$'}{#body}" "${'$'}body"
      fi
    """.trimIndent())
    it.toFile().setExecutable(true)
  }.toString()

  /**
   * Builds an agent from the configuration the service derives and returns the ids of the
   * containers that agent lists.
   */
  private fun containers(service: PodmanService, config: DockerCloudConfiguration) = runBlocking {
    DockerCloudConfiguration(service.getDockerAgentConfig(config)).createAgent().obtainContainers().getOrThrow().map { it.containerId }
  }

  @Test
  fun `local podman gives a direct CLI and agent, a named machine connection its own`(@TempDir dir: Path) {
    val podman = fakePodman(dir)
    ApplicationImpl.boot()
    val service = PodmanService.getInstance()
    val direct = DockerCloudConfiguration(none)
    // PATH holds only the temporary directory, so the fake is the podman that gets found.
    withPath(dir.toString()) {
      runBlocking {
        val info = service.getPodmanInfo(direct)!!
        // A podman found on PATH, with no connection name configured, has no system connection.
        assertEquals(podman to null, info.podmanCli.path to info.systemConnection)
        assertEquals(podman, service.getCachedPodmanExecutablePath())
      }
    }
    // This runs after PATH is restored, so it depends on the executable path cached above. A
    // direct connection adds no arguments, and the fake echoes ps -a.
    assertEquals("ps -a\n", runBlocking { service.getDockerCompatibleCli(direct).execute("ps", "-a") })
    assertEquals(listOf("direct1"), containers(service, direct))

    // Named configurations set both the executable and a connection name taken from the fake's
    // list.
    fun named(name: String) = DockerCloudConfiguration(none, mapOf("PodmanConnectionConfigurator.PodmanExecutable" to podman,
                                                                    "PodmanConnectionConfigurator.PodmanConnectionName" to name))
    val machine = named("podman-machine-default-root")
    // The same executable yields the same CLI object for the direct and the named configuration.
    runBlocking { assertSame(service.getPodmanInfo(direct)!!.podmanCli, service.getPodmanInfo(machine)!!.podmanCli) }
    // For a named connection, each command is prefixed with --connection and the name.
    assertEquals("--connection podman-machine-default-root ps\n", runBlocking { service.getDockerCompatibleCli(machine).execute("ps") })
    // The connection is marked IsMachine, so the relay runs through podman machine ssh --username
    // root podman-machine-default. That is the machine name without the -root suffix, with root
    // taken from the URI.
    assertEquals(listOf("machine1"), containers(service, machine))
    // A name missing from the connection list fails with this message.
    assertEquals("Could not find system connection other", assertThrows<IllegalStateException> { containers(service, named("other")) }.message)
    // A listed connection whose URI has no user and which is not marked as a machine is also
    // rejected.
    assertThrows<IllegalStateException> { containers(service, named("nouser")) }
  }

  @Test
  @Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
  fun `CLI output larger than a pipe buffer is read whole`(@TempDir dir: Path) {
    val config = DockerCloudConfiguration(none, mapOf("PodmanConnectionConfigurator.PodmanExecutable" to fakePodman(dir)))
    ApplicationImpl.boot()
    // 100,000 bytes is more than a Linux pipe holds. If output were read only after the process
    // exits, the script would block writing, and the timeout would fail the test.
    val arg = "x".repeat(100_000)
    assertEquals("$arg\n", runBlocking { PodmanService.getInstance().getDockerCompatibleCli(config).execute(arg) })
  }

  @Test
  @Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
  fun `a failed API relay fails with podman's reason`(@TempDir dir: Path) {
    // The wrapper points the real podman at a socket that does not exist, so dial-stdio fails.
    val config = DockerCloudConfiguration(none, mapOf("PodmanConnectionConfigurator.PodmanExecutable" to podmanAt(dir, "unix://$dir/none.sock")))
    ApplicationImpl.boot()
    val error = assertThrows<IOException> { containers(PodmanService.getInstance(), config) }
    // The IOException carries podman's own error output at the end of its message.
    assertTrue(error.message!!.endsWith("dial unix $dir/none.sock: connect: no such file or directory"), error.message)
  }

  @Test
  fun `without a podman on PATH or in the configuration there is no info`(@TempDir dir: Path) {
    ApplicationImpl.boot()
    val service = PodmanService.getInstance()
    // PATH holds only the empty temporary directory and no executable is configured.
    withPath(dir.toString()) {
      runBlocking {
        assertNull(service.getPodmanInfo(DockerCloudConfiguration(none)))
        // Info is null in this case, while asking for a CLI throws.
        assertThrows<IllegalStateException> { service.getDockerCompatibleCli(DockerCloudConfiguration(none)) }
      }
    }
  }
}
