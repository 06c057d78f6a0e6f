// Stand-in for the JavaScript plug-in's run-configuration helper: records npm script configurations per project.
package com.intellij.javascript

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key

object CreateRunConfigurationUtil {
  /** The npm scripts that have a run configuration in the project, in creation order. */
  @JvmField val NPM_CONFIGURATIONS = Key.create<MutableList<String>>("npm.run.configurations")

  @JvmStatic
  fun npmConfiguration(project: Project, scriptName: String) {
    val list = project.getUserData(NPM_CONFIGURATIONS) ?: mutableListOf<String>().also { project.putUserData(NPM_CONFIGURATIONS, it) }
    if (scriptName !in list) list.add(scriptName)
  }
}
