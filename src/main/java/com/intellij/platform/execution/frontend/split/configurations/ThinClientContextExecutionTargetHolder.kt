package com.intellij.platform.execution.frontend.split.configurations

import com.intellij.execution.ExecutionTarget
import com.intellij.openapi.components.Service

/** The target the back end is switching to, held while it is being made the active one. */
@Service(Service.Level.PROJECT)
class ThinClientContextExecutionTargetHolder {
  @Volatile var contextTarget: ExecutionTarget? = null
}
