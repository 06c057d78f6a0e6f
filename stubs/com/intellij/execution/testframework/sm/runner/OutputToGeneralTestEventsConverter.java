// Stand-in for the platform's converter of test output into test events: hands them to its processor.
package com.intellij.execution.testframework.sm.runner;

import com.intellij.execution.testframework.TestConsoleProperties;

public class OutputToGeneralTestEventsConverter {
  protected GeneralTestEventsProcessor processor;

  public OutputToGeneralTestEventsConverter(String testFrameworkName, TestConsoleProperties consoleProperties) { }

  public void setProcessor(GeneralTestEventsProcessor processor) { this.processor = processor; }

  public void startTesting() {
    if (processor != null) processor.onStartTesting();
  }

  public void finishTesting() {
    if (processor != null) processor.onFinishTesting();
  }
}
