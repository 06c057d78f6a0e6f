package com.intellij.docker.compose.configuration.beans.parse

/** The compose files of one configuration, in override order, and its environment file if any. */
data class DockerComposeConfigurationKey(val configurationFilePaths: List<String>, val envFilePath: String?)
