/*
 * Tests the native profiler integration. open boots the application, writes a fake perf script
 * into the temporary directory and points PerfProfilerSettings at it with frequency 77, default
 * argument -g and an output directory. The tests cover how the run command is wrapped, attaching
 * perf to a running process, failed attaches, parsing collapsed dumps and building dtrace sampling
 * runs. Tests that start real perf runs are skipped unless perf_event_paranoid is at most 2.
 */
package com.intellij.profiler.clion

import com.intellij.execution.ExecutionException
import com.intellij.execution.configurations.ConfigurationType
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.execution.process.KillableProcessHandler
import com.intellij.execution.process.ProcessInfo
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.progress.PerformInBackgroundOption
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.profiler.CollapsedProfilerDumpFileParserBase
import com.intellij.profiler.ProfilerToolWindowManager
import com.intellij.profiler.api.AttachFailedException
import com.intellij.profiler.clion.dtrace.CPPDTraceProfilerProcess
import com.intellij.profiler.clion.perf.PerfAttachProfiler
import com.intellij.profiler.clion.perf.PerfProfilerProcess
import com.intellij.profiler.clion.perf.PerfProfilerSettings
import com.intellij.serviceContainer.ComponentManagerImpl
import org.jetbrains.concurrency.Promise
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Assumptions.assumeTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.nio.file.Path

class NativeProfilerTest {
  @TempDir lateinit var dir: Path

  private fun open(): Project {
    val app = ApplicationImpl.boot()
    PerfProfilerSettings.instance.state.apply {
      // The script traps INT and exits with 3; waiting on a background sleep lets the trap run as
      // soon as the signal arrives instead of after sleep ends.
      executablePath = File(dir.toFile(), "perf").apply { writeText("#!/bin/sh\ntrap 'exit 3' INT\nsleep 5 & wait\n"); setExecutable(true) }.path
      samplingFrequency = 77
      defaultCmdArgs = listOf("-g")
      outputDirectory = dir.resolve("out").toString()
    }
    return ProjectManagerImpl.open(dir).also { assertNotNull(app) }
  }

  /**
   * A fake run configuration named "app" whose type lambda gives "CMakeRunConfiguration".
   */
  private fun configuration(project: Project) = object : RunConfiguration {
    override fun getProject() = project
    override fun getName() = "app"
    override fun getType() = ConfigurationType { "CMakeRunConfiguration" }
  }

  @Test
  fun `perf record wraps the run command, other runners and bad settings leave it`() {
    val project = open()
    val extension = ProfilerConfigurationExtension.EP_NAME.extensionList.single()
    val host = ProfilerEnvironmentHostProvider.getEnvironmentHost(project)
    val cmd = GeneralCommandLine("/work/app", "--x")

    // The "Run" executor leaves the command untouched.
    extension.patchCommandLine(configuration(project), host, null, cmd, "Run", UserDataHolderBase())
    assertEquals(listOf("/work/app", "--x"), cmd.getCommandLineList(null))

    val holder = UserDataHolderBase()
    // With "ProfilerRunner" the command is wrapped in perf record; the output path sits at index
    // 5, after the executable, "record", "--freq=77", "-g" and "-o".
    extension.patchCommandLine(configuration(project), host, null, cmd, "ProfilerRunner", holder)
    val list = cmd.getCommandLineList(null)
    val out = list[5]
    assertEquals(listOf(PerfProfilerSettings.instance.state.executablePath, "record", "--freq=77", "-g", "-o", out, "/work/app", "--x"), list)
    assertTrue(out.startsWith(dir.resolve("out").toString()))

    // Attaching with a fresh holder throws; with the holder that patchCommandLine filled, it opens
    // a PerfProfilerProcess tab that writes to the same output file.
    val handler = KillableProcessHandler(GeneralCommandLine("true"))
    assertThrows(ExecutionException::class.java) {
      extension.attachToProcess(configuration(project), handler, host, null, "ProfilerRunner", UserDataHolderBase())
    }
    extension.attachToProcess(configuration(project), handler, host, null, "ProfilerRunner", holder)
    assertEquals(out, (ProfilerToolWindowManager.getInstance(project).tabs.single() as PerfProfilerProcess).outputFile.toString())

    // A missing executable makes patching throw an ExecutionException mentioning "is not found",
    // and the command stays unchanged.
    PerfProfilerSettings.instance.state.executablePath = dir.resolve("missing").toString()
    val plain = GeneralCommandLine("/work/app")
    val e = assertThrows(ExecutionException::class.java) {
      extension.patchCommandLine(configuration(project), host, null, plain, "ProfilerRunner", UserDataHolderBase())
    }
    assertTrue(e.message!!.contains("is not found"))
    assertEquals(listOf("/work/app"), plain.getCommandLineList(null))
  }

  @Test
  fun `perf attaches to a running process and stops on SIGINT, a blank executable is rejected`() {
    val project = open()
    // A target process to attach to; the finally block kills it whatever the outcome.
    val target = ProcessBuilder("sleep", "30").start()
    try {
      val paranoid = File("/proc/sys/kernel/perf_event_paranoid").readText().trim().toInt()
      assumeTrue(paranoid <= 2)
      val promise = PerfAttachProfiler(ProcessInfo(target.pid().toInt(), "sleep 30", "sleep")).attachProfiler(project)
      assertEquals(Promise.State.SUCCEEDED, promise.getState())
      val handler = (promise.blockingGet(0) as PerfProfilerProcess).handler as KillableProcessHandler
      // The attach command records the target's pid with the configured frequency and argument.
      assertTrue(handler.commandLine.contains("record --freq=77 -g -p ${target.pid()} -o "))
      handler.destroyProcess()
      // Exit code 3 comes from the script's INT trap, so destroying the handler stopped perf with
      // SIGINT.
      assertEquals(3, handler.process.waitFor())

      // A blank executable path rejects the attach promise.
      PerfProfilerSettings.instance.state.executablePath = " "
      val rejected = PerfAttachProfiler(ProcessInfo(target.pid().toInt(), "sleep 30", "sleep")).attachProfiler(project)
      assertEquals(Promise.State.REJECTED, rejected.getState())
    }
    finally {
      target.destroyForcibly()
    }
  }

  @Test
  fun `perf that ends at once with an error rejects the attach with its message`() {
    val project = open()
    assumeTrue(File("/proc/sys/kernel/perf_event_paranoid").readText().trim().toInt() <= 2)
    // The script now prints one line to stderr and exits with a nonzero code; the rejection
    // message is "Cannot attach perf: " followed by that line.
    File(PerfProfilerSettings.instance.state.executablePath!!).writeText("#!/bin/sh\necho No such process >&2\nexit 244\n")
    val promise = PerfAttachProfiler(ProcessInfo(999999, "gone", "gone")).attachProfiler(project)
    assertEquals("Cannot attach perf: No such process", assertThrows(AttachFailedException::class.java) { promise.blockingGet(0) }.message)
  }

  @Test
  fun `collapsed dump opens into a call tree`() {
    val project = open() as ComponentManagerImpl
    // The parser class name is read from the project descriptor's dumpFileParser extension, then
    // loaded and instantiated by the project.
    val cls = project.loadClass(project.descriptor.extensions["com.intellij.profiler.dumpFileParser"]!!.single()["implementation"]!!)
    val parser = project.instantiate(cls) as CollapsedProfilerDumpFileParserBase
    // Samples 3 + 2 + 1 give the root "app" a count of 6; main gets children foo (3) and the
    // bracketed library frame (2), while the 1 sample ending at main adds no child.
    val dump = dir.resolve("app.collapsed").toFile().apply { writeText("app;main;foo 3\napp;main;[libc.so.6] 2\napp;main 1\n") }

    val root = parser.parse(dump).threads.getValue("app")
    assertEquals(6, root.count)
    val main = root.children.values.single()
    assertEquals("main", main.value!!.fullName())
    assertEquals(listOf("foo" to 3L, "libc.so.6`[libc.so.6]" to 2L), main.children.values.map { it.value!!.fullName() to it.count })
  }

  @Test
  fun `dtrace attach builds the sampling run and writes the dump collapsed`() {
    val project = open()
    val before = System.currentTimeMillis()
    // Attaches dtrace to pid 42 at a sampling frequency of 1000 and checks the exact command line
    // built from those values.
    val process = CPPDTraceProfilerProcess.attach(NativeTargetProcess(ProcessInfo(42, "app", "app")), PerformInBackgroundOption.DEAF, 1000, project)
      .blockingGet(0)!!
    assertTrue(process.attachedTimestamp >= before)
    assertEquals(listOf("dtrace", "-q", "-p", "42", "-n", "profile-1000 /pid == \$target/ { @[ustack()] = count(); }"),
                 process.dtraceProcessHandler.commandLine.getCommandLineList(null))

    // The dump holds two stacks, innermost frame first: write over main with count 5, and main
    // alone with count 2. The writer drops the offsets, lists frames outermost first under "all",
    // and names the dump "app (42)".
    val data = process.readDump("\n  libc.so`write+0x8\n  app`main+0x10\n     5\n  app`main+0x14\n     2\n")
    val writer = process.createDumpWriter(data)
    assertEquals("app (42)", writer.name)
    assertEquals("all;app`main 2\nall;app`main;libc.so`write 5\n", writer.write())
  }
}
