/*
 * Parses a compose file named by its path, either fully into the configuration bean or only for
 * its format version.
 */
package com.intellij.docker.compose.configuration.beans.parse

import com.intellij.docker.agent.compose.beans.DockerComposeConfiguration
import com.intellij.docker.agent.compose.beans.DockerComposeVersion

interface DockerComposeConfigurationSimpleParser {
  fun parseBean(path: String): DockerComposeConfiguration
  fun parseVersion(path: String): DockerComposeVersion
}
