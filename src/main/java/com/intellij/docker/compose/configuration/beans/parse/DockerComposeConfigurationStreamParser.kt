/*
 * The same two parse operations as the path-based parser, but the compose text is read from a
 * Reader.
 */
package com.intellij.docker.compose.configuration.beans.parse

import com.intellij.docker.agent.compose.beans.DockerComposeConfiguration
import com.intellij.docker.agent.compose.beans.DockerComposeVersion
import java.io.Reader

interface DockerComposeConfigurationStreamParser {
  fun parseBean(reader: Reader): DockerComposeConfiguration
  fun parseVersion(reader: Reader): DockerComposeVersion
}
