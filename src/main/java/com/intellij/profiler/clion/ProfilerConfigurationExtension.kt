/*
 * Extension point through which profilers hook into run configurations. ProfilerRunChecker counts
 * a configuration as profilable when any registered implementation returns true from
 * isApplicableFor. Each later call also receives the environment host and the runner settings.
 */
package com.intellij.profiler.clion

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.execution.configurations.RunnerSettings
import com.intellij.execution.process.ProcessHandler
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.util.UserDataHolder

interface ProfilerConfigurationExtension {
  fun isApplicableFor(configuration: RunConfiguration): Boolean

  fun isEnabledFor(configuration: RunConfiguration, environmentHost: ProfilerEnvironmentHost, runnerSettings: RunnerSettings?): Boolean

  /**
   * Receives the command line that is about to run, so an implementation can change how the
   * program starts.
   */
  fun patchCommandLine(configuration: RunConfiguration, environmentHost: ProfilerEnvironmentHost, runnerSettings: RunnerSettings?,
                       cmdLine: GeneralCommandLine, runnerId: String, holder: UserDataHolder)

  /**
   * Receives the handler of the started process, for profilers that attach to it.
   */
  fun attachToProcess(configuration: RunConfiguration, handler: ProcessHandler, environmentHost: ProfilerEnvironmentHost,
                      runnerSettings: RunnerSettings?, runnerId: String, holder: UserDataHolder)

  companion object {
    val EP_NAME = ExtensionPointName.create<ProfilerConfigurationExtension>("com.intellij.profiler.clion.profilerConfigurationExtension")
  }
}
