package com.intellij.platform.execution.frontend.split

import com.intellij.openapi.externalSystem.model.ProjectSystemId

/** The external system under which the back end's external-system run configurations are shown. */
object ThinClientExternalSystemManager {
  val SYSTEM_ID = ProjectSystemId("ThinClientExternalSystem")
}
