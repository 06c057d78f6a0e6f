/*
 * Wraps back-end execution target models as local execution targets whose id and display name are
 * read from the model on each call.
 */
package com.intellij.platform.execution.frontend.split.configurations

import com.intellij.execution.ExecutionTarget
import com.jetbrains.codeWithMe.model.ExecutionTargetModel

/** The back end's execution targets as local ones. */
object ThinClientExecutionTargetProvider {
  private class ThinClientExecutionTarget(val model: ExecutionTargetModel) : ExecutionTarget() {
    override fun getId(): String = model.id

    override fun getDisplayName(): String = model.displayName
  }

  /**
   * A null model gives a null target.
   */
  fun convertModelToTarget(model: ExecutionTargetModel?): ExecutionTarget? = model?.let(::ThinClientExecutionTarget)
}
