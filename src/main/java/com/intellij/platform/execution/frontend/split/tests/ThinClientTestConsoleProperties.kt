/*
 * Test console properties that give the test runner a converter built around this object. Through
 * it, the converter can reach the run's execution id, the text control id and the id-based tree
 * flag.
 */
package com.intellij.platform.execution.frontend.split.tests

import com.intellij.execution.Executor
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.execution.testframework.TestConsoleProperties
import com.intellij.execution.testframework.sm.SMCustomMessagesParsing
import com.intellij.execution.testframework.sm.runner.OutputToGeneralTestEventsConverter
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties

/**
 * Console properties of a test run on the host: its events come from the run's queue, not from process output.
 */
class ThinClientTestConsoleProperties(
  runConfiguration: RunConfiguration,
  executor: Executor,
  val runModelExecutionId: Long,
  testFrameworkName: String,
  val consoleTextControlId: String?,
) : SMTRunnerConsoleProperties(runConfiguration.project, runConfiguration, testFrameworkName, executor), SMCustomMessagesParsing {
  /**
   * Starts false and can be set by callers.
   */
  var idBasedTestTree = false

  /**
   * The framework name and the given properties are forwarded, and this object is passed as well;
   * it may differ from consoleProperties.
   */
  override fun createTestEventsConverter(testFrameworkName: String, consoleProperties: TestConsoleProperties): OutputToGeneralTestEventsConverter =
    ThinClientTestEventsConverter(testFrameworkName, consoleProperties, this)
}
