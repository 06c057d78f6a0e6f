package com.intellij.docker.agent

import com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe
import java.util.concurrent.CompletableFuture

interface DockerAgentContainer {
  val containerId: String

  /** Runs [command] in the container; with [waitForCompletion] the future completes once it ended, holding its output. */
  fun exec(vararg command: String, waitForCompletion: Boolean = false): CompletableFuture<DockerTerminalPipe>

  fun copyContentToContainer(content: ByteArray, path: String)
}
