// Stand-in for the platform's project helpers: no frame is active here, the open projects come from the project manager.
package com.intellij.ide.impl

import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager

object ProjectUtil {
  @JvmStatic fun getActiveProject(): Project? = null
  @JvmStatic fun getOpenProjects(): Array<Project> = ProjectManager.getInstance().openProjects
}
