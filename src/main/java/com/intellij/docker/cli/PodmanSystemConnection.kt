package com.intellij.docker.cli

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/** One entry of `podman system connection list`. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PodmanSystemConnection(@JsonProperty("Name") val name: String, @JsonProperty("URI") val uri: String)
