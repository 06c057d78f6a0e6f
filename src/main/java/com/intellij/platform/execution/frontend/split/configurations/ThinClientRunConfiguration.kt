package com.intellij.platform.execution.frontend.split.configurations

import com.intellij.execution.Executor
import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.execution.configurations.ConfigurationType
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.execution.configurations.RunProfileState
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RunConfigurationModel
import com.jetbrains.rd.util.lifetime.Lifetime

/**
 * A run configuration of the back end, alive while its model entry is; running it is left to the runners, which ask the
 * back end to start it.
 */
class ThinClientRunConfiguration(
  val lifetime: Lifetime,
  private val myProject: Project,
  val factory: ConfigurationFactory,
  val model: RunConfigurationModel,
) : RunConfiguration {
  override fun getProject(): Project = myProject

  override fun getName(): String = model.name

  override fun getType(): ConfigurationType = factory.type

  override fun getState(executor: Executor, environment: ExecutionEnvironment): RunProfileState = object : RunProfileState {}
}
