package com.intellij.docker

import com.intellij.docker.agent.DockerAgentConfig
import com.intellij.openapi.util.UserDataHolderBase

/**
 * A Docker server's settings: how the agent reaches the engine, and data that connection configurators contributed
 * (for Podman its executable and system connection name). [cache] keeps per-configuration objects such as the agent.
 */
class DockerCloudConfiguration(
  val agentConfig: DockerAgentConfig,
  val contributedData: Map<String, String>? = null,
) {
  val cache: UserDataHolderBase = UserDataHolderBase()

  override fun toString(): String = "DockerCloudConfiguration(contributedData=$contributedData)"
}
