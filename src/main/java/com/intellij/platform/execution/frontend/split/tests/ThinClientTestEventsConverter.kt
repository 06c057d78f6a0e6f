/*
 * Feeds the standard test events processor from a per-run event queue held by
 * ThinClientTestRunContentHost, rather than from parsed process output. startTesting starts a loop
 * on a pooled thread. The loop polls the queue keyed by the owner's runModelExecutionId and turns
 * each model event into the matching processor call or event object. The base class's startTesting
 * runs only when a Started event arrives. Its finishTesting runs only from inside the loop,
 * because the public override does nothing. The loop stops on Finished or on a poll timeout, then
 * has the host forget the run's queue.
 */
package com.intellij.platform.execution.frontend.split.tests

import com.intellij.execution.process.ProcessOutputTypes
import com.intellij.execution.testframework.TestConsoleProperties
import com.intellij.execution.testframework.sm.runner.OutputToGeneralTestEventsConverter
import com.intellij.execution.testframework.sm.runner.events.TestFailedEvent
import com.intellij.execution.testframework.sm.runner.events.TestFinishedEvent
import com.intellij.execution.testframework.sm.runner.events.TestIgnoredEvent
import com.intellij.execution.testframework.sm.runner.events.TestOutputEvent
import com.intellij.execution.testframework.sm.runner.events.TestStartedEvent
import com.intellij.execution.testframework.sm.runner.events.TestSuiteFinishedEvent
import com.intellij.execution.testframework.sm.runner.events.TestSuiteStartedEvent
import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.openapi.application.ApplicationManager
import com.intellij.platform.execution.frontend.split.configurations.ThinClientTestRunContentHost
import com.jetbrains.codeWithMe.model.BuildTreeEnded
import com.jetbrains.codeWithMe.model.Finished
import com.jetbrains.codeWithMe.model.ReporterAttached
import com.jetbrains.codeWithMe.model.RootPresentation
import com.jetbrains.codeWithMe.model.Started
import com.jetbrains.codeWithMe.model.SuiteFinished
import com.jetbrains.codeWithMe.model.SuiteStarted
import com.jetbrains.codeWithMe.model.SuiteTreeEnded
import com.jetbrains.codeWithMe.model.SuiteTreeNodeAdded
import com.jetbrains.codeWithMe.model.SuiteTreeStarted
import com.jetbrains.codeWithMe.model.TestFailure
import com.jetbrains.codeWithMe.model.TestFinished
import com.jetbrains.codeWithMe.model.TestIgnore
import com.jetbrains.codeWithMe.model.TestOutput
import com.jetbrains.codeWithMe.model.TestStarted
import com.jetbrains.codeWithMe.model.Uncapture
import com.jetbrains.thinclient.fromModel
import java.util.concurrent.TimeUnit

/**
 * owner supplies both the project and the run id, which together locate the event queue.
 */
internal class ThinClientTestEventsConverter(
  testFrameworkName: String,
  consoleProperties: TestConsoleProperties,
  private val owner: ThinClientTestConsoleProperties,
) : OutputToGeneralTestEventsConverter(testFrameworkName, consoleProperties) {
  override fun startTesting() {
    // The method returns at once, and the blocking poll loop runs on a pooled thread.
    ApplicationManager.getApplication().executeOnPooledThread {
      // With no processor, nothing is read from the queue, the base start and finish never run,
      // and the host keeps the run's queue.
      if (processor == null) return@executeOnPooledThread

      val project = owner.project
      val host = ThinClientTestRunContentHost.getInstance(project)
      // The queue is fetched once, and events are handled strictly in the order they are polled.
      val eventsQueue = host.getEventsQueue(owner.runModelExecutionId)

      while (true) {
        // poll waits up to one hour and yields null on timeout, and that null takes the same path
        // as Finished.
        when (val event = eventsQueue.poll(1, TimeUnit.HOURS)) {
          is SuiteTreeStarted -> processor.onSuiteTreeStarted(event.name, event.locationUrl, null, event.id, event.parentId)
          is SuiteTreeNodeAdded -> processor.onSuiteTreeNodeAdded(event.isSuite, event.name, event.locationUrl, null, event.id, event.parentId)
          is SuiteTreeEnded -> processor.onSuiteTreeEnded(event.name)
          is BuildTreeEnded -> processor.onBuildTreeEnded()
          is RootPresentation -> processor.onRootPresentationAdded(event.presentation, event.comment, event.locationUrl)
          is ReporterAttached -> processor.onTestsReporterAttached()
          is Started -> super.startTesting()
          // a timed-out poll ends the run just like an explicit Finished event
          null, is Finished -> {
            // The base implementation is called directly because this class's own finishTesting
            // override is empty.
            super.finishTesting()
            // The queue is dropped only after finishing, and break then ends the thread's loop.
            host.forget(owner.runModelExecutionId)
            break
          }

          is SuiteStarted -> processor.onSuiteStarted(TestSuiteStartedEvent(event.name, event.id, event.parentId, event.locationUrl, null, null, null, true))
          is SuiteFinished -> processor.onSuiteFinished(TestSuiteFinishedEvent(event.name, event.id))
          is TestStarted -> processor.onTestStarted(TestStartedEvent(event.name, event.id, event.parentId, event.locationUrl, null, null, null, true))
          is TestFinished -> processor.onTestFinished(TestFinishedEvent(event.name, event.id, event.duration))
          is TestFailure -> processor.onTestFailure(TestFailedEvent(event.name, event.id, event.message, event.stacktrace, event.error, event.actual, event.expected, null, null, false, false, -1))
          is TestIgnore -> processor.onTestIgnored(TestIgnoredEvent(event.name, event.id, event.comment, event.stacktrace))
          is TestOutput -> processor.onTestOutput(TestOutputEvent(event.name, event.id, event.text, event.stdOut))
          is Uncapture -> processor.onUncapturedOutput(
            event.output.text,
            event.output.type.fromModel().attributesKey.let {
              // Maps the console content type's attributes key back to a process output type:
              // error output becomes STDERR, system output becomes SYSTEM, and every other key
              // falls through to STDOUT.
              when (it) {
                ConsoleViewContentType.ERROR_OUTPUT_KEY -> ProcessOutputTypes.STDERR
                ConsoleViewContentType.SYSTEM_OUTPUT_KEY -> ProcessOutputTypes.SYSTEM
                else -> ProcessOutputTypes.STDOUT
              }
            }
          )
        }
      }
    }
  }

  // testing is finished by the Finished event from the events queue
  override fun finishTesting() { }

  /**
   * Has no body, so disposing does not stop a loop that is still polling.
   */
  fun dispose() { }
}
