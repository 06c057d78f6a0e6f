package com.intellij.docker.podman

import com.intellij.docker.cli.PodmanCliExecutor

/** The podman executable to run and the system connection to use, if one is named. */
data class PodmanInfo(val podmanCli: PodmanCliExecutor, val systemConnection: String?)
