package com.intellij.docker.agent.devcontainers

import com.intellij.docker.agent.DockerAgentContainer

/** A dev container: the running container made from a devcontainer.json. */
class Devcontainer(val agentContainer: DockerAgentContainer)
