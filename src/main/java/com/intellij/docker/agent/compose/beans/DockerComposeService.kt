/*
 * Bean for one compose service; Jackson fills plain keys by property and sends environment and
 * depends_on through private setters that accept both YAML shapes.
 */
package com.intellij.docker.agent.compose.beans

import com.fasterxml.jackson.annotation.JsonSetter
import com.fasterxml.jackson.databind.JsonNode

/** One entry of `services`. `environment` and `depends_on` come as a list or as a mapping. */
class DockerComposeService {
  var image: String? = null
  var build: Any? = null
  var command: Any? = null
  var ports: List<String> = emptyList()
  var volumes: List<Any> = emptyList()
  @set:JsonSetter("container_name")
  var containerName: String? = null
  var environment: Map<String, String?> = emptyMap()
    private set
  var dependsOn: List<String> = emptyList()
    private set

  @JsonSetter("environment")
  private fun readEnvironment(node: JsonNode) {
    environment = if (node.isObject) {
      node.properties().associate { (k, v) -> k to (if (v.isNull) null else v.asText()) }
    }
    else {
      // List entries split at the first '=': "A=1=2" gives A to "1=2", "A=" gives A to "", and a
      // bare "A" gives A to null.
      node.map { it.asText() }.associate { it.substringBefore('=') to (if ('=' in it) it.substringAfter('=') else null) }
    }
  }

  @JsonSetter("depends_on")
  private fun readDependsOn(node: JsonNode) {
    // The mapping form keeps only the service names and drops their values.
    dependsOn = if (node.isObject) node.fieldNames().asSequence().toList() else node.map { it.asText() }
  }
}
