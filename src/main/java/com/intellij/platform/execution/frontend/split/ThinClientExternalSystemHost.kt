package com.intellij.platform.execution.frontend.split

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.BuildStatusChangeModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Signal

/**
 * Receives the build status changes of the back end's external-system tasks for the project.
 */
@Service(Service.Level.PROJECT)
class ThinClientExternalSystemHost(val project: Project) {
  val onStatusChangeBuild = StatusChangeBuildSignal()

  class StatusChangeBuildSignal : Signal<BuildStatusChangeModel>() {
    /** Advises only the changes of the given task. */
    fun adviseWithId(lifetime: Lifetime, taskId: String, handler: (BuildStatusChangeModel) -> Unit) =
      advise(lifetime) { if (it.taskId == taskId) handler(it) }
  }
}
