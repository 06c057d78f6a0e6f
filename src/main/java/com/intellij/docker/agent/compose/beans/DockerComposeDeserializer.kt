/*
 * Reads compose files as YAML, skipping unknown keys, and works out a parsed tree's format version
 * from its version and services keys.
 */
package com.intellij.docker.agent.compose.beans

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.JsonMappingException
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory

object DockerComposeDeserializer {
  @JvmStatic
  val mapper: ObjectMapper = ObjectMapper(YAMLFactory()).configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)

  private val VERSION = Regex("""(\d+)(?:\.(\d+))?""")

  @JvmStatic
  fun getDockerComposeConfigurationVersion(tree: JsonNode?, parser: JsonParser): DockerComposeVersion {
    if (tree == null || !tree.isObject) throw JsonMappingException.from(parser, "A compose file must be a mapping")
    val version = tree.get("version")
    if (version == null || version.isNull) {
      return if (tree.has("services")) DockerComposeVersion.SPECIFICATION else DockerComposeVersion.V1
    }
    // The whole trimmed text must match: "3.8" gives 3 and 8, "2" gives 2 with minor 0, and
    // "3.8.1" or "v3" throw. An unquoted YAML 3.8 also works, because asText gives "3.8".
    val match = VERSION.matchEntire(version.asText().trim())
                ?: throw JsonMappingException.from(parser, "Unsupported compose file version '${version.asText()}'")
    return DockerComposeVersion(match.groupValues[1].toInt(), match.groupValues[2].toIntOrNull() ?: 0)
  }
}
