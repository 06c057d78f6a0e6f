// Stand-in for the profiler core's tool window manager: keeps the processes given a tab.
package com.intellij.profiler

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.profiler.api.ProfilerProcess

@Service(Service.Level.PROJECT)
class ProfilerToolWindowManager(val project: Project) {
  val tabs = mutableListOf<ProfilerProcess<*>>()

  fun addProfilerProcessTab(process: ProfilerProcess<*>) { tabs.add(process) }

  companion object {
    @JvmStatic fun getInstance(project: Project): ProfilerToolWindowManager = project.getService(ProfilerToolWindowManager::class.java)
  }
}
