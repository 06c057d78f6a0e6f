/*
 * Checks that updating a devcontainer's environment reads the container's variables with printenv,
 * writes the PATH value into /.jbdevcontainer/env.sh and appends a line to /etc/profile that
 * sources that script. Two tests use a fake container that records each exec and copy as a string.
 * They compare the whole list, so the commands and their order are both fixed: printenv first,
 * then the copy, then the append. The third test runs the same update against a real container
 * that podman starts, reached through the podman engine API.
 */
package com.intellij.docker.agent.devcontainers

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.DockerAgentConfig
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe
import com.intellij.docker.createAgent
import com.intellij.docker.podman.PodmanService
import com.intellij.docker.podmanAt
import com.intellij.openapi.application.impl.ApplicationImpl
import kotlinx.coroutines.future.await
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.CompletableFuture

class DevcontainerEnvUpdaterTest {
  /**
   * Fake container that answers printenv with the given text and any other exec with empty output.
   * Each call is logged in order, so a test can assert the exact sequence of container operations.
   */
  private class RecordingContainer(private val printenv: String) : DockerAgentContainer {
    val calls = mutableListOf<String>()
    override val containerId = "c1"
    override fun exec(vararg command: String, waitForCompletion: Boolean): CompletableFuture<DockerTerminalPipe> {
      calls.add("exec ${command.joinToString(" ")} wait=$waitForCompletion")
      // Only the first word of the command is checked, so the sh -c append gets empty output.
      val out = if (command.first() == "printenv") printenv else ""
      return CompletableFuture.completedFuture(DockerTerminalPipe(out.byteInputStream()))
    }
    override fun copyContentToContainer(content: ByteArray, path: String) {
      calls.add("copy $path: ${String(content)}")
    }
  }

  @Test
  fun `copies the container PATH into a script sourced from profile`() {
    // The CRLF after HOME and the '=' signs inside the PATH and LS_COLORS values check two things:
    // lines split on either line ending, and only the first '=' separates name from value. The
    // script therefore receives /usr/bin:/opt/tool=2/bin.
    val container = RecordingContainer("HOME=/root\r\nPATH=/usr/bin:/opt/tool=2/bin\nLS_COLORS=di=34\n")
    runBlocking { Devcontainer(container).updateEnv() }
    // The value is appended to the existing $PATH rather than replacing it. The profile append
    // goes through sh -c, so the >> redirection is done by a shell inside the container.
    assertEquals(listOf("exec printenv wait=true",
                        "copy /.jbdevcontainer/env.sh: export PATH=\$PATH:/usr/bin:/opt/tool=2/bin",
                        "exec sh -c echo . /.jbdevcontainer/env.sh >> /etc/profile wait=true"), container.calls)
  }

  @Test
  fun `writes nothing when the container has no PATH`() {
    // PATHX must not count as PATH because the name has to match exactly. With no match, neither
    // the copy nor the profile append happens.
    val container = RecordingContainer("HOME=/root\nPATHX=/bin\n")
    runBlocking { Devcontainer(container).updateEnv() }
    assertEquals(listOf("exec printenv wait=true"), container.calls)
  }

  @Test
  @Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
  fun `copies the PATH of a container run by podman over the engine API`(@TempDir dir: Path) {
    // Every podman call gets its own root, runroot and tmpdir under the temporary directory, with
    // the vfs storage driver, so the test uses no storage outside that directory.
    val podman = "podman --root $dir/root --runroot $dir/run --storage-driver vfs --tmpdir $dir/tmp"
    // These programs and the libraries found below are the only content of the image, so
    // /etc/profile does not exist until the update's append creates it.
    val programs = listOf("bin/sh", "usr/bin/printenv", "usr/bin/cat", "usr/bin/sleep")
    // the libraries they load, as this machine's ldd names them (x86 or Arm)
    val libraries = programs.flatMap { ProcessBuilder("ldd", "/$it").start().inputReader().readLines() }
      .mapNotNull { Regex("/\\S+").find(it)?.value?.drop(1) }.distinct()
    // a private mount and PID namespace: crun refuses the hybrid cgroup layout, and ending it ends all it started
    val engine = ProcessBuilder("unshare", "--pid", "--fork", "--kill-child", "--mount-proc", "sh", "-c", """
      umount /sys/fs/cgroup/unified 2>/dev/null
      tar -C / -ch ${(programs + libraries).joinToString(" ")} | $podman import - mini
      $podman run -d --network none mini sleep 600
      exec $podman system service -t 0 unix://$dir/api.sock
    """).redirectErrorStream(true).redirectOutput(dir.resolve("log").toFile()).start()
    try {
      // Polls until the service creates its socket. If the shell exits first, the test fails with
      // the engine log as the message.
      while (!Files.exists(dir.resolve("api.sock"))) {
        check(engine.isAlive) { Files.readString(dir.resolve("log")) }
        Thread.sleep(100)
      }
      // The configured executable is the podmanAt wrapper, so every podman command the service
      // runs talks to the engine on api.sock. The socket connection passed alongside it is never
      // opened.
      ApplicationImpl.boot()
      val config = DockerCloudConfiguration(DockerAgentConfig.WithConnectionViaSocket { error("unused") },
                                            mapOf("PodmanConnectionConfigurator.PodmanExecutable" to podmanAt(dir, "unix://$dir/api.sock")))
      runBlocking {
        val agentConfig = PodmanService.getInstance().getDockerAgentConfig(config)
        // single() relies on the one sleep container started by the engine script.
        val container = DockerCloudConfiguration(agentConfig).createAgent().obtainContainers().getOrThrow().single()
        Devcontainer(container).updateEnv()
        // cat prints env.sh, which has no trailing newline, directly followed by /etc/profile,
        // which holds only the appended line. That is why the expected text joins them.
        val written = container.exec("cat", "/.jbdevcontainer/env.sh", "/etc/profile", waitForCompletion = true).await()
        assertEquals("export PATH=\$PATH:/usr/local/sbin:/usr/local/bin:/usr/sbin:/usr/bin:/sbin:/bin. /.jbdevcontainer/env.sh\n",
                     String(written.terminalOutput.readAllBytes()))
      }
    }
    finally {
      // waitFor blocks until the engine process has exited, so nothing is still writing into the
      // temporary directory when it is deleted.
      engine.destroyForcibly()
      engine.waitFor()
    }
  }
}
