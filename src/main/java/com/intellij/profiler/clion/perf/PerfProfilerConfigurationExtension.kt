/*
 * Hooks perf into run configurations started by the "ProfilerRunner" runner, in two steps that
 * share a `UserDataHolder`. First `patchCommandLine` validates the environment, rewrites the
 * launch so perf records the program, and stores the perf output path in the holder. Then
 * `attachToProcess` reads that path back, builds a `PerfProfilerProcess` around the running
 * handler, logs usage and opens a profiler tab. If `patchCommandLine` did not run for the same
 * holder, `attachToProcess` throws because the path is missing.
 */
package com.intellij.profiler.clion.perf

import com.intellij.execution.ExecutionException
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.execution.configurations.RunnerSettings
import com.intellij.execution.process.BaseProcessHandler
import com.intellij.execution.process.KillableProcessHandler
import com.intellij.execution.process.ProcessHandler
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.SystemInfo
import com.intellij.openapi.util.UserDataHolder
import com.intellij.profiler.ProfilerToolWindowManager
import com.intellij.profiler.clion.ProfilerConfigurationExtension
import com.intellij.profiler.clion.ProfilerEnvironmentHost
import com.intellij.profiler.clion.ProfilerRunChecker
import com.intellij.profiler.clion.profilerMessage
import com.intellij.profiler.statistics.ProfilerUsageTriggerCollector
import com.intellij.util.text.nullize
import java.nio.file.Path

class PerfProfilerConfigurationExtension : ProfilerConfigurationExtension {
  /**
   * The key is created per extension instance, so only this instance's `attachToProcess` can read
   * what its `patchCommandLine` stored.
   */
  private val PERF_OUTPUT_FILE_KEY = Key.create<Path>("perf.output")

  override fun isApplicableFor(configuration: RunConfiguration): Boolean {
    return true
  }

  override fun isEnabledFor(configuration: RunConfiguration,
                            environmentHost: ProfilerEnvironmentHost,
                            runnerSettings: RunnerSettings?): Boolean {
    // On Linux a compatible configuration is enabled whatever the host. On macOS the same
    // configuration is enabled only for a remote host.
    if (ProfilerRunChecker.isProfilerCompatible(configuration)
        && ProfilerRunChecker.isPerfProfilerCanBeUsed()) {
      if (SystemInfo.isMac) {
        val project = configuration.project
        // Perf can't run locally on macOS, so only remote runs are allowed.
        if (!environmentHost.isRemote(project)) {
          return false
        }
      }
      return true
    }
    return false
  }

  override fun patchCommandLine(configuration: RunConfiguration,
                                environmentHost: ProfilerEnvironmentHost,
                                runnerSettings: RunnerSettings?,
                                cmdLine: GeneralCommandLine,
                                runnerId: String,
                                holder: UserDataHolder) {
    // Any other runner leaves the command line untouched and stores nothing.
    if (runnerId != "ProfilerRunner") return

    val project = configuration.project

    // Unsupported setups fail the launch here with a message. For example, a WSL 1 host or Windows
    // with a local host throws before any validation or path creation.
    if (isUnsupportedWSL(environmentHost, project)) throw ExecutionException(profilerMessage("perf.profiler.wsl.not.support"))
    if (isUnsupportedToolchain(environmentHost, project)) throw ExecutionException(profilerMessage("perf.profiler.windows.selected.toolchain.not.support"))

    val settings = PerfProfilerSettings.instance.state

    // Validation runs before the output path is created or the command is changed, so a failing
    // check leaves `cmdLine` as it was.
    PerfUtils.validatePerfSettings(environmentHost, project)?.let {
      throw it
    }
    PerfUtils.validateKernelVariables(environmentHost, project)?.let {
      throw it
    }

    // A blank configured output directory becomes null, so `createOutputFilePath` receives null
    // rather than an empty string.
    val outputFilePath = PerfUtils.createOutputFilePath(settings.outputDirectory.nullize(), environmentHost, project)
    addPerfStarter(cmdLine, settings.executablePath ?: "", settings.samplingFrequency, settings.defaultCmdArgs, outputFilePath,
                   environmentHost, project)
    // This stored path is the only link telling `attachToProcess` where perf writes its samples.
    holder.putUserData(PERF_OUTPUT_FILE_KEY, outputFilePath)
  }

  override fun attachToProcess(configuration: RunConfiguration,
                               handler: ProcessHandler,
                               environmentHost: ProfilerEnvironmentHost,
                               runnerSettings: RunnerSettings?,
                               runnerId: String,
                               holder: UserDataHolder) {
    if (runnerId != "ProfilerRunner") return

    val project = configuration.project

    // `patchCommandLine` already rejects these setups by throwing, so here they are skipped
    // without error.
    if (isUnsupportedWSL(environmentHost, project) || isUnsupportedToolchain(environmentHost, project)) return

    if (handler !is BaseProcessHandler<*>) throw ExecutionException(profilerMessage("profiler.exception.cannot.detect.target.process"))
    // After patching, the launched process is perf itself. Stopping the run therefore asks perf to
    // end softly rather than killing it outright.
    if (handler is KillableProcessHandler) {
      handler.setShouldKillProcessSoftly(true)
    }

    // A missing path means `patchCommandLine` did not store one in this holder, so there is no
    // recording to read.
    val outputFile = holder.getUserData(PERF_OUTPUT_FILE_KEY) ?: throw ExecutionException(profilerMessage("profiler.exception.cannot.get.output.file"))

    val profilerProcess = PerfProfilerProcess(handler, outputFile, configuration.name, System.currentTimeMillis(), environmentHost, project)
    val configurationTypeId = profilerProcess.profilerConfiguration.configurationTypeId
    val configurationFactoryId = configuration.type.id
    // Usage statistics pair the profiler's configuration type id with the run configuration's type
    // id.
    ProfilerUsageTriggerCollector.logRecordingStarted(project, configurationTypeId, configurationFactoryId)
    ProfilerToolWindowManager.getInstance(project).addProfilerProcessTab(profilerProcess)
  }

  companion object {
    /**
     * A host that is not WSL yields false without querying the version. WSL version 1 yields true
     * and version 2 yields false.
     */
    private fun isUnsupportedWSL(environmentHost: ProfilerEnvironmentHost, project: Project): Boolean =
      environmentHost.isWSL(project) && environmentHost.getWSLVersion(project) < 2

    /**
     * On Windows, perf is allowed only against a remote host.
     */
    private fun isUnsupportedToolchain(environmentHost: ProfilerEnvironmentHost, project: Project): Boolean =
      SystemInfo.isWindows && !environmentHost.isRemote(project)

    // Wraps the original command in "perf record ... -o <output> <original exe>" and runs perf instead.
    private fun addPerfStarter(cmdLine: GeneralCommandLine,
                               perfPath: String,
                               samplingFrequency: Int,
                               defaultArgs: List<String>,
                               outputPath: Path,
                               environmentHost: ProfilerEnvironmentHost,
                               project: Project): GeneralCommandLine = cmdLine.apply {
      // `prependAll` puts perf's arguments in front of the existing ones, so the program's own
      // arguments follow its path. `exePath` is read here before being replaced below, and
      // swapping these steps would record perf running itself. Example: `app --x` with frequency
      // 99, default args `-g` and output `out.data` becomes `perf record --freq=99 -g -o out.data
      // app --x`. Every path is first mapped through `getEnvPath` for the target environment.
      parametersList.prependAll("record",
                                "--freq=$samplingFrequency",
                                *defaultArgs.toTypedArray(),
                                "-o",
                                environmentHost.getEnvPath(outputPath.toString(), project),
                                environmentHost.getEnvPath(exePath,
                                                           project))
      exePath = environmentHost.getEnvPath(perfPath, project)
    }
  }
}
