// Stand-in for the remote-development client's connection to the back end of a project.
package com.jetbrains.rdclient.services

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.jetbrains.rd.framework.IProtocol

@Service(Service.Level.PROJECT)
class IdeBackend(val project: Project) {
  val protocol = IProtocol()
  /** The model of the back end's solution, holding its extensions. */
  val solution = IProtocol()

  companion object {
    fun getInstance(project: Project): IdeBackend = project.service()
  }
}
