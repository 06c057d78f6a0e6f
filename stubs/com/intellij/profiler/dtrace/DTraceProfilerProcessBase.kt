// Stand-in for the profiler core's DTrace profiler process: builds the dtrace run, parses its dump into a call tree.
package com.intellij.profiler.dtrace

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.openapi.progress.PerformInBackgroundOption
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.profiler.DummyCallTreeBuilder
import com.intellij.profiler.api.AttachableTargetProcess
import com.intellij.profiler.api.BaseCallStackElement
import com.intellij.profiler.api.CollapsedProfilerDumpWriter
import com.intellij.profiler.api.NewCallTreeOnlyProfilerData
import com.intellij.profiler.api.ProfilerProcess
import com.intellij.profiler.sudo.SudoProcessHandler
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.rejectedPromise
import org.jetbrains.concurrency.resolvedPromise

abstract class DTraceProfilerProcessBase(
  val project: Project,
  val targetProcess: AttachableTargetProcess,
  val attachedTimestamp: Long,
  val dtraceProcessHandler: SudoProcessHandler,
) : ProfilerProcess<AttachableTargetProcess> {
  abstract val helpId: String

  abstract fun createDumpParser(): FullDumpParser<BaseCallStackElement>

  abstract fun createProfilerData(builder: DummyCallTreeBuilder<BaseCallStackElement>): NewCallTreeOnlyProfilerData

  abstract fun createDumpWriter(data: NewCallTreeOnlyProfilerData): CollapsedProfilerDumpWriter<BaseCallStackElement>

  fun readDump(dump: String): NewCallTreeOnlyProfilerData = createProfilerData(createDumpParser().parse(dump))

  companion object {
    fun <T : DTraceProfilerProcessBase> attachBase(
      targetProcess: AttachableTargetProcess,
      backgroundOption: PerformInBackgroundOption,
      script: String,
      timeoutInMilliseconds: Int,
      project: Project,
      factory: (SudoProcessHandler, ProgressIndicator) -> T,
    ): Promise<T> = try {
      val commandLine = GeneralCommandLine("dtrace", "-q", "-p", targetProcess.pid.toString(), "-n", script)
      // No dtrace process is started here: the handler only holds the command line and the promise
      // resolves at once, while the profiler runs this command with elevated rights.
      resolvedPromise(factory(SudoProcessHandler(commandLine, timeoutInMilliseconds), ProgressIndicator.EMPTY))
    }
    catch (e: Exception) {
      rejectedPromise(e)
    }
  }
}
