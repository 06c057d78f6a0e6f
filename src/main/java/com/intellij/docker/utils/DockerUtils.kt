package com.intellij.docker.utils

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.remoteServer.configuration.RemoteServer
import com.intellij.remoteServer.configuration.RemoteServersManager

object DockerUtils {
  /** The first Docker server among the configured remote servers. */
  @JvmStatic
  fun getDockerLocalServer(): RemoteServer<*>? =
    RemoteServersManager.getInstance().getServers().firstOrNull { it.configuration is DockerCloudConfiguration }
}
