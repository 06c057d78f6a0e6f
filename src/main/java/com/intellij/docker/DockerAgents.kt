/*
 * Creates a new API agent from a configuration's agent settings on each call.
 */
package com.intellij.docker

import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.client.DockerApiAgent

fun DockerCloudConfiguration.createAgent(): DockerAgent = DockerApiAgent(agentConfig)
