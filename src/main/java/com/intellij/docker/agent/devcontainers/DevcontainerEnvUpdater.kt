/*
 * Reads the container's environment via printenv, writes an export line appending its PATH to a
 * script in the container, then has /etc/profile source that script.
 */
package com.intellij.docker.agent.devcontainers

import kotlinx.coroutines.future.await

private const val ENV_FILE = "/.jbdevcontainer/env.sh"

// Writes the container's PATH into an env script and sources it from /etc/profile
suspend fun Devcontainer.updateEnv() {
  val containerEnv = getContainerEnv()
  // If printenv output has no PATH entry, nothing is written.
  val containerPath = containerEnv["PATH"] ?: return
  // ${'$'} yields a literal $PATH, which the shell expands when the script is sourced, e.g.
  // "export PATH=$PATH:/usr/bin".
  val envScript = """
    export PATH=${'$'}PATH:${containerPath}
    """.trimIndent()
  agentContainer.copyContentToContainer(envScript.toByteArray(), ENV_FILE)
  // Runs after the copy so the sourced file already exists; >> appends, so each call adds another
  // source line.
  agentContainer.exec("sh", "-c", "echo . $ENV_FILE >> /etc/profile", waitForCompletion = true)
}

// Parses `printenv` output into a name -> value map
private suspend fun Devcontainer.getContainerEnv(): Map<String, String> =
  agentContainer.exec("printenv", waitForCompletion = true).await()
    .terminalOutput
    .readAllBytes()
    .toString(Charsets.UTF_8)
    .split("\n", "\r")
    .filter { it.contains('=') }
    .mapNotNull { it.split("=", limit = 2).takeIf { x -> x.size > 1 }?.let { x -> Pair(x[0], x[1]) } }
    .associate { it }
