package com.intellij.docker.agent

interface DockerAgent {
  /** False once a request failed or the agent was disconnected. */
  val isConnected: Boolean

  fun obtainContainers(): Result<Array<DockerAgentContainer>>

  fun disconnect()
}
