package com.intellij.docker.agent.compose.beans

/**
 * The file format version of a compose file: `version: "3.8"` is 3.8; a file without a version key is the legacy
 * format 1 unless it has a top-level `services` key, which makes it a Compose Specification file.
 */
data class DockerComposeVersion(val major: Int, val minor: Int = 0) : Comparable<DockerComposeVersion> {
  override fun compareTo(other: DockerComposeVersion): Int = compareValuesBy(this, other, { it.major }, { it.minor })

  companion object {
    @JvmField val V1: DockerComposeVersion = DockerComposeVersion(1)
    @JvmField val SPECIFICATION: DockerComposeVersion = DockerComposeVersion(Int.MAX_VALUE)
  }
}
