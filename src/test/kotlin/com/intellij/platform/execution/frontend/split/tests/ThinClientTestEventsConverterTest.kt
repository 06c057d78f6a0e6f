/*
 * Feeds a queue of host test events through the converter made by ThinClientTestConsoleProperties
 * and checks the test runner messages a processor receives. The events go into the run's queue,
 * which the content host keys by execution id 42, before startTesting, so the converter reads a
 * backlog. Recorder turns each callback into one line and releases a latch on finish. After the
 * finish the test waits for the host to drop the queue.
 */
package com.intellij.platform.execution.frontend.split.tests

import com.intellij.execution.Executor
import com.intellij.execution.configurations.ConfigurationType
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.execution.process.ProcessOutputTypes
import com.intellij.execution.testframework.sm.runner.GeneralTestEventsProcessor
import com.intellij.execution.testframework.sm.runner.events.*
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.util.Key
import com.intellij.platform.execution.frontend.split.configurations.ThinClientTestRunContentHost
import com.jetbrains.codeWithMe.model.*
import com.jetbrains.rd.ide.model.ConsoleContentTypeModel
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotSame
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class ThinClientTestEventsConverterTest {
  /**
   * Logs each callback as a short line of the fields that matter, trimming output text so trailing
   * newlines stay out of the log.
   */
  private class Recorder : GeneralTestEventsProcessor() {
    val log = mutableListOf<String>()
    /**
     * Released by onFinishTesting, so the test thread can wait for the converter to finish
     * reading.
     */
    val finished = CountDownLatch(1)
    override fun onStartTesting() { log += "start" }
    override fun onFinishTesting() { log += "finish"; finished.countDown() }
    override fun onSuiteTreeStarted(suiteName: String, locationHint: String?, metaInfo: String?, id: String?, parentNodeId: String?) { log += "tree $suiteName $id<$parentNodeId" }
    override fun onSuiteStarted(e: TestSuiteStartedEvent) { log += "suite ${e.name} ${e.id}<${e.parentId} ${e.locationUrl}" }
    override fun onSuiteFinished(e: TestSuiteFinishedEvent) { log += "suite done ${e.name}" }
    override fun onTestStarted(e: TestStartedEvent) { log += "test ${e.name} ${e.id}<${e.parentId}" }
    override fun onTestFinished(e: TestFinishedEvent) { log += "test done ${e.name} ${e.duration}" }
    override fun onTestFailure(e: TestFailedEvent) { log += "failed ${e.name} ${e.localizedFailureMessage} ${e.comparisonFailureExpectedText}/${e.comparisonFailureActualText} ${e.isTestError}" }
    override fun onTestIgnored(e: TestIgnoredEvent) { log += "ignored ${e.name} ${e.ignoreComment}" }
    override fun onTestOutput(e: TestOutputEvent) { log += "out ${e.name} ${e.text.trim()} ${e.isStdOut}" }
    override fun onUncapturedOutput(text: String, outputType: Key<*>) { log += "uncaptured ${text.trim()} $outputType" }
  }

  @Test
  fun `host test events become test runner messages`(@TempDir dir: Path) {
    ApplicationImpl.boot()
    val project = ProjectManagerImpl.open(dir)
    val configuration = object : RunConfiguration {
      override fun getProject(): Project = project
      override fun getName() = "tests"
      override fun getType(): ConfigurationType? = null
    }
    // Execution id 42 links these properties to the host queue read below; the framework is
    // "JUnit".
    val properties = ThinClientTestConsoleProperties(configuration, Executor { "Run" }, 42L, "JUnit", null)
    val converter = properties.createTestEventsConverter("JUnit", properties)
    val recorder = Recorder()
    converter.setProcessor(recorder)
    val host = ThinClientTestRunContentHost.getInstance(project)
    val queue = host.getEventsQueue(42L)
    // The events are queued in the order the log is expected to show them, ending with Finished.
    listOf(SuiteTreeStarted("Suite", "java:suite://Suite", "1", "0"), Started(), SuiteStarted("Suite", "1", "0", "java:suite://Suite"),
           TestStarted("ok", "2", "1", null), TestOutput("ok", "2", "hello\n", true), TestFinished("ok", "2", 12L),
           TestStarted("bad", "3", "1", null), TestFailure("bad", "3", "expected 1", "at Suite", false, "2", "1"),
           TestIgnore("skip", "4", "not now", null), SuiteFinished("Suite", "1"),
           Uncapture(ConsoleOutputModel("oops\n", ConsoleContentTypeModel("ERROR_OUTPUT"))),
           Uncapture(ConsoleOutputModel("note\n", ConsoleContentTypeModel("SYSTEM_OUTPUT"))),
           Uncapture(ConsoleOutputModel("plain\n", ConsoleContentTypeModel("NORMAL_OUTPUT"))),
           Finished()).forEach(queue::add)

    converter.startTesting()
    converter.finishTesting()
    // Waits at most ten seconds; the log is compared either way.
    recorder.finished.await(10, TimeUnit.SECONDS)
    // The failure event's last two fields, "2" and "1", come out as expected text 1 and actual
    // text 2; the three uncaptured content types map to the stderr, system and stdout output keys.
    assertEquals(listOf("tree Suite 1<0", "start", "suite Suite 1<0 java:suite://Suite", "test ok 2<1", "out ok hello true",
                        "test done ok 12", "test bad 3<1", "failed bad expected 1 1/2 false", "ignored skip not now", "suite done Suite",
                        "uncaptured oops stderr", "uncaptured note system", "uncaptured plain stdout", "finish"), recorder.log)
    // the queue is dropped right after the processor hears of the finish, on the converter's thread
    val deadline = System.currentTimeMillis() + 5000
    while (host.getEventsQueue(42L) === queue && System.currentTimeMillis() < deadline) Thread.sleep(10)
    assertNotSame(queue, host.getEventsQueue(42L))
  }
}
