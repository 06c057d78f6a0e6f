/*
 * Holds an external-system task of the back end as a run configuration. Its type is the factory's
 * type and its project and name are the ones passed in. The lifetime, system id, icon and model
 * are kept as public fields.
 */
package com.intellij.platform.execution.frontend.split.configurations

import com.intellij.execution.Executor
import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.execution.configurations.ConfigurationType
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.execution.configurations.RunProfileState
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.openapi.externalSystem.model.ProjectSystemId
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RunConfigurationModel
import com.jetbrains.rd.util.lifetime.Lifetime
import javax.swing.Icon

/** An external-system run configuration of the back end (a build tool's task), run like [ThinClientRunConfiguration]. */
class ThinClientExternalRunConfiguration(
  val lifetime: Lifetime,
  val externalSystemId: ProjectSystemId,
  private val myProject: Project,
  val factory: ConfigurationFactory,
  name: String,
  val icon: Icon?,
  val model: RunConfigurationModel,
) : RunConfiguration {
  /**
   * The name is fixed at construction. ThinClientRunConfiguration reads its name from the model on
   * each call, but a later rename in the model is not seen here.
   */
  private val configurationName = name

  override fun getProject(): Project = myProject

  override fun getName(): String = configurationName

  override fun getType(): ConfigurationType = factory.type

  /**
   * Each call returns a new state object that overrides nothing.
   */
  override fun getState(executor: Executor, environment: ExecutionEnvironment): RunProfileState = object : RunProfileState {}
}
