// Stand-in for the platform's project manager.
package com.intellij.openapi.project

import com.intellij.openapi.application.ApplicationManager
import com.intellij.util.messages.Topic

abstract class ProjectManager {
  abstract val openProjects: Array<Project>
  abstract val defaultProject: Project

  companion object {
    @JvmField val TOPIC = Topic("Project open and close events", ProjectManagerListener::class.java)
    @JvmStatic fun getInstance(): ProjectManager = ApplicationManager.getApplication().getService(ProjectManager::class.java)
  }
}
