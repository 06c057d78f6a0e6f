package com.intellij.profiler.clion

import com.intellij.openapi.project.Project

// Where the profiled program runs: paths and facts of that environment.
interface ProfilerEnvironmentHost {
  fun isRemote(project: Project): Boolean

  fun isWSL(project: Project): Boolean

  fun getWSLVersion(project: Project): Int

  // The path as the target environment sees it.
  fun getEnvPath(path: String, project: Project): String

  // A text file of the target environment, null when it cannot be read.
  fun readFile(path: String, project: Project): String?
}
