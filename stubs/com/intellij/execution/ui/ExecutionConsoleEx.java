// Stand-in for the platform's console that lays out its own content.
package com.intellij.execution.ui;

public interface ExecutionConsoleEx extends ExecutionConsole {
  void buildUi(RunnerLayoutUi ui);
}
