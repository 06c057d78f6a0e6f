// Stand-in for the platform's project manager: opens a folder as a project and runs its startup activities.
package com.intellij.openapi.project.impl

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.openapi.startup.StartupActivity
import kotlinx.coroutines.runBlocking
import java.nio.file.Path
import java.util.concurrent.CopyOnWriteArrayList

class ProjectManagerImpl : ProjectManager() {
  private val projects = CopyOnWriteArrayList<Project>()
  private val app get() = ApplicationManager.getApplication() as ApplicationImpl

  override val openProjects: Array<Project> get() = projects.toTypedArray()
  override val defaultProject: Project by lazy { ProjectImpl(app, Path.of(System.getProperty("user.home")), isDefault = true) }

  fun openProject(path: Path): Project {
    val project = ProjectImpl(app, path.toAbsolutePath().normalize())
    project.opened = true
    projects.add(project)
    app.messageBus.syncPublisher(TOPIC).projectOpened(project)
    // Startup activities run inline in this call, each finishing before the next, where the
    // platform runs them later in the background.
    for (ep in STARTUP_EPS) {
      for (activity in app.getExtensions(ep)) {
        when (activity) {
          is ProjectActivity -> runBlocking { activity.execute(project) }
          is StartupActivity -> activity.runActivity(project)
        }
      }
    }
    return project
  }

  fun closeProject(project: Project) {
    app.messageBus.syncPublisher(TOPIC).projectClosing(project)
    projects.remove(project)
    project.dispose()
    app.messageBus.syncPublisher(TOPIC).projectClosed(project)
  }

  companion object {
    val STARTUP_EPS = listOf("com.intellij.postStartupActivity", "com.intellij.backgroundPostStartupActivity")

    /** Opens a folder as a project of the booted application. */
    @JvmStatic fun open(path: Path): Project = (getInstance() as ProjectManagerImpl).openProject(path)
  }
}
