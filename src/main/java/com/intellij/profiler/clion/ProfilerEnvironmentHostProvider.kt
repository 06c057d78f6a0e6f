package com.intellij.profiler.clion

import com.intellij.openapi.project.Project
import java.nio.file.Files
import java.nio.file.Path

object ProfilerEnvironmentHostProvider {
  // Runs happen on this machine: paths are the same and there is no WSL.
  private val localHost = object : ProfilerEnvironmentHost {
    override fun isRemote(project: Project) = false
    override fun isWSL(project: Project) = false
    override fun getWSLVersion(project: Project) = 0
    override fun getEnvPath(path: String, project: Project) = path
    override fun readFile(path: String, project: Project): String? = runCatching { Files.readString(Path.of(path)) }.getOrNull()
  }

  fun getEnvironmentHost(project: Project): ProfilerEnvironmentHost = localHost
}
