/*
 * Checks the perf settings and the kernel's sampling limit, then attaches perf record to a running
 * process. Both checks return the first problem as an ExecutionException, or null when there is
 * none. attachPerfProfiler relies on a non-null executable path, which validatePerfSettings
 * checks. It creates a fresh .data file, starts perf with paths translated by the environment
 * host, and then either resolves a promise with a PerfProfilerProcess or rejects it with an
 * AttachFailedException.
 */
package com.intellij.profiler.clion.perf

import com.intellij.execution.ExecutionException
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.process.KillableProcessHandler
import com.intellij.openapi.progress.PerformInBackgroundOption
import com.intellij.openapi.project.Project
import com.intellij.profiler.api.AttachFailedException
import com.intellij.profiler.api.AttachableTargetProcess
import com.intellij.profiler.clion.ProfilerEnvironmentHost
import com.intellij.profiler.clion.profilerMessage
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.rejectedPromise
import org.jetbrains.concurrency.resolvedPromise
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.TimeUnit

object PerfUtils {
  // Above this value an unprivileged user may not sample even its own processes.
  private const val MAX_PERF_EVENT_PARANOID = 2

  /**
   * The checks run in order and only the first failure is returned: an unset or blank executable,
   * then a frequency of 0 or below, then an executable missing on this machine. A remote host
   * skips the last check because isExecutable only sees local files and the local PATH.
   */
  fun validatePerfSettings(environmentHost: ProfilerEnvironmentHost, project: Project): ExecutionException? {
    val settings = PerfProfilerSettings.instance.state
    val executable = settings.executablePath
    if (executable.isNullOrBlank()) return ExecutionException(profilerMessage("perf.profiler.executable.not.set"))
    if (settings.samplingFrequency <= 0) return ExecutionException(profilerMessage("perf.profiler.frequency.invalid", settings.samplingFrequency))
    if (!environmentHost.isRemote(project) && !isExecutable(executable)) {
      return ExecutionException(profilerMessage("perf.profiler.executable.not.found", executable))
    }
    return null
  }

  /**
   * A missing, unreadable or non-numeric file yields null, so an unknown setting never blocks a
   * run. A value of 3 fails, while 2, 1 or -1 pass.
   */
  fun validateKernelVariables(environmentHost: ProfilerEnvironmentHost, project: Project): ExecutionException? {
    val paranoid = environmentHost.readFile("/proc/sys/kernel/perf_event_paranoid", project)?.trim()?.toIntOrNull() ?: return null
    if (paranoid > MAX_PERF_EVENT_PARANOID) return ExecutionException(profilerMessage("perf.profiler.kernel.paranoid", paranoid))
    return null
  }

  /**
   * Without a directory, files go to <tmpdir>/perf. createDirectories accepts a directory that
   * already exists, and createTempFile makes a new file with a unique name on each call.
   */
  fun createOutputFilePath(outputDirectory: String?, environmentHost: ProfilerEnvironmentHost, project: Project): Path {
    val dir = Files.createDirectories(outputDirectory?.let { Path.of(it) } ?: Path.of(System.getProperty("java.io.tmpdir"), "perf"))
    return Files.createTempFile(dir, "perf", ".data")
  }

  fun attachPerfProfiler(targetProcess: AttachableTargetProcess,
                         backgroundOption: PerformInBackgroundOption,
                         environmentHost: ProfilerEnvironmentHost,
                         project: Project): Promise<PerfProfilerProcess> {
    val settings = PerfProfilerSettings.instance.state
    return try {
      // A blank setting becomes null, so createOutputFilePath falls back to the temp directory.
      val outputFile = createOutputFilePath(settings.outputDirectory.ifBlank { null }, environmentHost, project)
      val cmdLine = GeneralCommandLine(environmentHost.getEnvPath(settings.executablePath!!, project), "record", "--freq=${settings.samplingFrequency}")
        .withParameters(settings.defaultCmdArgs)
        .withParameters("-p", targetProcess.pid.toString(), "-o", environmentHost.getEnvPath(outputFile.toString(), project))
      // Creating the handler starts perf. Soft killing makes stopping ask perf to end instead of
      // killing it outright.
      val handler = KillableProcessHandler(cmdLine).apply { setShouldKillProcessSoftly(true) }
      // Waits up to one second. A nonzero exit within that time becomes an error carrying perf's
      // stderr text, while a process still running, or one that exited with 0, counts as attached.
      if (handler.process.waitFor(1, TimeUnit.SECONDS) && handler.process.exitValue() != 0) {
        throw ExecutionException(handler.process.errorStream.bufferedReader().readText().trim())
      }
      // The start time is taken after that wait, so it can be up to a second later than the
      // launch.
      resolvedPromise(PerfProfilerProcess(handler, outputFile, targetProcess.fullName, System.currentTimeMillis(), environmentHost, project))
    }
    catch (e: Exception) {
      // Every exception, including the stderr one above, is wrapped; a missing message adds an
      // empty string to the text.
      rejectedPromise(AttachFailedException(profilerMessage("perf.profiler.attach.failed", e.message ?: ""), e))
    }
  }

  /**
   * An absolute path must itself be executable, while a bare name such as perf is looked for in
   * each PATH entry.
   */
  private fun isExecutable(executable: String): Boolean {
    if (File(executable).isAbsolute) return File(executable).canExecute()
    return System.getenv("PATH").orEmpty().split(File.pathSeparator).any { File(it, executable).canExecute() }
  }
}
