// Stand-in for the platform's test events processor, which builds the test tree; the bodies are empty here.
package com.intellij.execution.testframework.sm.runner;

import com.intellij.execution.testframework.sm.runner.events.*;
import com.intellij.openapi.util.Key;

/**
 * A subclass that overrides nothing, like the one the console factory hands the converter,
 * discards every event.
 */
public abstract class GeneralTestEventsProcessor {
  public void onStartTesting() { }
  public void onFinishTesting() { }
  public void onSuiteTreeStarted(String suiteName, String locationHint, String metaInfo, String id, String parentNodeId) { }
  public void onSuiteTreeNodeAdded(boolean isSuite, String testName, String locationHint, String metaInfo, String id, String parentNodeId) { }
  public void onSuiteTreeEnded(String suiteName) { }
  public void onBuildTreeEnded() { }
  public void onRootPresentationAdded(String rootName, String comment, String rootLocation) { }
  public void onTestsReporterAttached() { }
  public void onSuiteStarted(TestSuiteStartedEvent suiteStartedEvent) { }
  public void onSuiteFinished(TestSuiteFinishedEvent suiteFinishedEvent) { }
  public void onTestStarted(TestStartedEvent testStartedEvent) { }
  public void onTestFinished(TestFinishedEvent testFinishedEvent) { }
  public void onTestFailure(TestFailedEvent testFailedEvent) { }
  public void onTestIgnored(TestIgnoredEvent testIgnoredEvent) { }
  public void onTestOutput(TestOutputEvent testOutputEvent) { }
  public void onUncapturedOutput(String text, Key<?> outputType) { }
}
