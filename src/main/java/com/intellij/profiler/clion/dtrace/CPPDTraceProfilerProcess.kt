/*
 * Runs a DTrace-based CPU profiler against an attachable native process. The companion `attach`
 * reads the stored DTrace settings and builds a CPU profiler script from them. It passes that
 * script to `attachBase`, whose callback builds the process from the sudo handler, stamped with
 * the time the callback runs. The overrides shape what happens to the recorded data:
 * `createDumpParser` turns dump entries into call stack elements, `createProfilerData` wraps the
 * built call tree with a native renderer, and `createDumpWriter` writes that tree in collapsed
 * form under the target's full name and attach timestamp.
 */
package com.intellij.profiler.clion.dtrace

import com.intellij.openapi.progress.PerformInBackgroundOption
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.profiler.DummyCallTreeBuilder
import com.intellij.profiler.api.AttachableTargetProcess
import com.intellij.profiler.api.BaseCallStackElement
import com.intellij.profiler.api.CollapsedProfilerDumpWriter
import com.intellij.profiler.api.NewCallTreeOnlyProfilerData
import com.intellij.profiler.clion.NativeCallDTraceCachingStackElementReader
import com.intellij.profiler.dtrace.DTraceProfilerProcessBase
import com.intellij.profiler.dtrace.FullDumpParser
import com.intellij.profiler.dtrace.cpuProfilerScript
import com.intellij.profiler.sudo.SudoProcessHandler
import com.intellij.profiler.ui.NativeCallStackElementRenderer
import org.jetbrains.concurrency.Promise

class CPPDTraceProfilerProcess private constructor(
  project: Project,
  targetProcess: AttachableTargetProcess,
  attachedTimestamp: Long,
  dtraceProcessHandler: SudoProcessHandler
) : DTraceProfilerProcessBase(project, targetProcess, attachedTimestamp, dtraceProcessHandler) {
  override val helpId = "procedures.profiler"

  /**
   * The reader is fetched once per parser and captured by the lambda, so every frame in one dump
   * goes through the same caching reader. The first lambda passes each value through unchanged.
   */
  override fun createDumpParser(): FullDumpParser<BaseCallStackElement> {
    val cachingStackElementReader = NativeCallDTraceCachingStackElementReader.getInstance(project)
    return FullDumpParser(
      { it }, { cachingStackElementReader.readStackElement(it) })
  }

  override fun createProfilerData(builder: DummyCallTreeBuilder<BaseCallStackElement>) =
    NewCallTreeOnlyProfilerData(builder, NativeCallStackElementRenderer.INSTANCE)

  /**
   * Both converters use `toString`, so the collapsed output shows the elements' own string forms.
   */
  override fun createDumpWriter(data: NewCallTreeOnlyProfilerData) =
    CollapsedProfilerDumpWriter(
      data.builder,
      targetProcess.fullName,
      attachedTimestamp, { it.toString() }, { it.toString() })

  companion object {
    fun attach(
      targetProcess: AttachableTargetProcess,
      backgroundOption: PerformInBackgroundOption,
      timeoutInMilliseconds: Int,
      project: Project
    ): Promise<CPPDTraceProfilerProcess> {
      val settings = DTraceProfilerSettings.instance.state
      // The timestamp is taken inside the callback, when the DTrace handler exists, not when
      // `attach` is called.
      return attachBase(targetProcess, backgroundOption, cpuProfilerScript(settings),
                        timeoutInMilliseconds,
                        project) { dtraceProcessHandler: SudoProcessHandler, _: ProgressIndicator ->
        CPPDTraceProfilerProcess(project, targetProcess, System.currentTimeMillis(), dtraceProcessHandler)
      }
    }
  }
}
