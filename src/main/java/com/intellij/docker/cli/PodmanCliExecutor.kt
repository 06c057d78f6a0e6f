/*
 * Builds podman command lines and reads the system connection list from its JSON output.
 */
package com.intellij.docker.cli

import com.fasterxml.jackson.databind.ObjectMapper
import com.intellij.docker.agent.cli.DockerCli

/** Runs the podman executable at [path]. */
class PodmanCliExecutor(val path: String) : DockerCli {
  override fun commandLine(vararg args: String): List<String> = listOf(path, *args)

  /**
   * Extra fields in each entry are skipped because of the bean's own annotation.
   */
  fun listConnections(): List<PodmanSystemConnection> =
    ObjectMapper().readValue(execute("system", "connection", "list", "--format", "json"), Array<PodmanSystemConnection>::class.java).toList()
}
