package com.intellij.docker.agent.compose.beans

/** The top level of a compose file; keys this bean does not know are skipped. */
class DockerComposeConfiguration {
  var version: String? = null
  var services: Map<String, DockerComposeService> = emptyMap()
  var networks: Map<String, Any?> = emptyMap()
  var volumes: Map<String, Any?> = emptyMap()
}
