package com.intellij.docker.podman

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The first executable `podman` in the PATH folders. */
suspend fun findLocalPodmanExecutablePath(): String? = withContext(Dispatchers.IO) {
  System.getenv("PATH").orEmpty().split(File.pathSeparator).filter { it.isNotEmpty() }
    .map { File(it, "podman") }.firstOrNull { it.isFile && it.canExecute() }?.path
}

/** A podman process that relays its standard input and output to the local API service. */
suspend fun runPodmanProcess(podmanInfo: PodmanInfo): Process = withContext(Dispatchers.IO) {
  ProcessBuilder(podmanInfo.podmanCli.commandLine("system", "dial-stdio")).start()
}

/** The same relay run inside a Podman machine, entered over ssh as [user]. */
suspend fun runPodmanMachineProcess(podmanInfo: PodmanInfo, machineName: String, user: String): Process = withContext(Dispatchers.IO) {
  ProcessBuilder(podmanInfo.podmanCli.commandLine("machine", "ssh", "--username", user, machineName, "podman", "system", "dial-stdio")).start()
}
