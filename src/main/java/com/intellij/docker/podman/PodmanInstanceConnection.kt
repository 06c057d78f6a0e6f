package com.intellij.docker.podman

sealed class PodmanInstanceConnection {
  /** The local podman, without a connection name. */
  object Direct : PodmanInstanceConnection()

  data class SystemConnection(val connectionName: String) : PodmanInstanceConnection()
}
