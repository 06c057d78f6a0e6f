package com.intellij.docker.agent.devcontainers

import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.util.concurrent.CompletableFuture

class DevcontainerEnvUpdaterTest {
  private class RecordingContainer(private val printenv: String) : DockerAgentContainer {
    val calls = mutableListOf<String>()
    override val containerId = "c1"
    override fun exec(vararg command: String, waitForCompletion: Boolean): CompletableFuture<DockerTerminalPipe> {
      calls.add("exec ${command.joinToString(" ")} wait=$waitForCompletion")
      val out = if (command.first() == "printenv") printenv else ""
      return CompletableFuture.completedFuture(DockerTerminalPipe(out.byteInputStream()))
    }
    override fun copyContentToContainer(content: ByteArray, path: String) {
      calls.add("copy $path: ${String(content)}")
    }
  }

  @Test
  fun `copies the container PATH into a script sourced from profile`() {
    val container = RecordingContainer("HOME=/root\r\nPATH=/usr/bin:/opt/tool=2/bin\nLS_COLORS=di=34\n")
    runBlocking { Devcontainer(container).updateEnv() }
    assertEquals(listOf("exec printenv wait=true",
                        "copy /.jbdevcontainer/env.sh: export PATH=\$PATH:/usr/bin:/opt/tool=2/bin",
                        "exec sh -c echo . /.jbdevcontainer/env.sh >> /etc/profile wait=true"), container.calls)
  }

  @Test
  fun `writes nothing when the container has no PATH`() {
    val container = RecordingContainer("HOME=/root\nPATHX=/bin\n")
    runBlocking { Devcontainer(container).updateEnv() }
    assertEquals(listOf("exec printenv wait=true"), container.calls)
  }
}
