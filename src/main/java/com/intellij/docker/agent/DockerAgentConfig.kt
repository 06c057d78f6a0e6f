package com.intellij.docker.agent

import java.net.Socket

/** How an agent reaches the Docker engine API. */
sealed class DockerAgentConfig {
  /** Every request opens a new socket from [socketFactory]. */
  class WithConnectionViaSocket(val socketFactory: () -> Socket) : DockerAgentConfig()
}
