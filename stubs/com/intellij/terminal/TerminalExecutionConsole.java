// Stand-in for the platform's terminal console: a plain console.
package com.intellij.terminal;

import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.project.Project;

public class TerminalExecutionConsole extends ConsoleViewImpl {
  public TerminalExecutionConsole(Project project, ProcessHandler processHandler) { super(project, false); }
}
