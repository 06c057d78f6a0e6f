package com.intellij.platform.execution.frontend.split.configurations

import com.intellij.execution.RunnerAndConfigurationSettings
import com.intellij.execution.configurations.ConfigurationType
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.execution.impl.RunManagerImpl
import com.intellij.execution.impl.RunnerAndConfigurationSettingsImpl
import com.intellij.openapi.project.Project

/**
 * Placeholders for back end configurations not here yet: a stub keeps the model key it stands for, so the real
 * settings can replace it when they arrive.
 */
object ThinClientConfigurationStubs {
  private val stubType = ConfigurationType { "ThinClientConfigurationStub" }

  private class StubConfiguration(private val myProject: Project, val originalId: String) : RunConfiguration {
    override fun getProject(): Project = myProject

    override fun getName(): String = originalId

    override fun getType(): ConfigurationType = stubType
  }

  fun getStubOriginalId(settings: RunnerAndConfigurationSettings?): String? = (settings?.configuration as? StubConfiguration)?.originalId

  fun createAndAddStubSettings(runManager: RunManagerImpl, project: Project, originalId: String): RunnerAndConfigurationSettings =
    RunnerAndConfigurationSettingsImpl(runManager, StubConfiguration(project, originalId)).also { runManager.addConfiguration(it) }
}
