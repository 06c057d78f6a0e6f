// Stand-in for the platform's environment scanner: looks for executables in the PATH folders.
package com.intellij.openapi.updateSettings.impl.pluginsAdvertisement

import java.io.File

object EnvironmentScanner {
  @JvmStatic
  fun getPathNames(): List<String?> = System.getenv("PATH")?.split(File.pathSeparator).orEmpty()

  @JvmStatic
  fun hasToolInLocalPath(pathNames: List<String?>, tool: String): Boolean =
    pathNames.any { dir -> !dir.isNullOrEmpty() && File(dir, tool).let { it.isFile && it.canExecute() } }
}
