// Stand-in for the platform's test runner console factory: a plain console for the test process, fed by the
// properties' own converter once attached.
package com.intellij.execution.testframework.sm;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.testframework.sm.runner.GeneralTestEventsProcessor;
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties;
import com.intellij.execution.ui.ConsoleView;

/**
 * Gives plain consoles instead of the platform's test tree view: createAndAttachConsole never
 * attaches one, and createConsole hands its converter a processor that drops every event.
 */
public final class SMTestRunnerConnectionUtil {
  public static ConsoleView createConsole(String testFrameworkName, SMTRunnerConsoleProperties consoleProperties) {
    if (!(consoleProperties instanceof SMCustomMessagesParsing parsing)) return new ConsoleViewImpl(consoleProperties.getProject(), true);
    var converter = parsing.createTestEventsConverter(testFrameworkName, consoleProperties);
    return new ConsoleViewImpl(consoleProperties.getProject(), true) {
      @Override
      public void attachToProcess(ProcessHandler processHandler) {
        converter.setProcessor(new GeneralTestEventsProcessor() { });
        converter.startTesting();
      }
    };
  }

  public static ConsoleView createAndAttachConsole(String testFrameworkName, ProcessHandler processHandler,
                                                   SMTRunnerConsoleProperties consoleProperties) throws ExecutionException {
    if (processHandler.isProcessTerminated()) throw new ExecutionException(testFrameworkName + ": the test process has ended");
    return new ConsoleViewImpl(consoleProperties.getProject(), true);
  }
}
