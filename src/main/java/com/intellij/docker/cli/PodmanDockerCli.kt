package com.intellij.docker.cli

import com.intellij.docker.agent.cli.DockerCli
import com.intellij.docker.podman.PodmanInstanceConnection

/** Podman's docker-compatible commands; a system connection is named on every command line. */
fun createPodmanDockerCli(podmanCli: PodmanCliExecutor, connection: PodmanInstanceConnection): DockerCli = object : DockerCli {
  override fun commandLine(vararg args: String): List<String> = when (connection) {
    PodmanInstanceConnection.Direct -> podmanCli.commandLine(*args)
    is PodmanInstanceConnection.SystemConnection -> podmanCli.commandLine("--connection", connection.connectionName, *args)
  }
}
