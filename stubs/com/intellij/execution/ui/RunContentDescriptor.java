// Stand-in for the platform's run content descriptor.
package com.intellij.execution.ui;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.util.Key;

import javax.swing.JComponent;

public class RunContentDescriptor {
  public static final Key<String> CONTENT_TOOL_WINDOW_ID_KEY = Key.create("ContentToolWindowId");
  private final ExecutionConsole myConsole;
  private final ProcessHandler myProcessHandler;
  private final JComponent myComponent;
  private final String myDisplayName;

  public RunContentDescriptor(ExecutionConsole console, ProcessHandler processHandler, JComponent component, String displayName) {
    myConsole = console;
    myProcessHandler = processHandler;
    myComponent = component;
    myDisplayName = displayName;
  }

  public ExecutionConsole getExecutionConsole() { return myConsole; }

  public ProcessHandler getProcessHandler() { return myProcessHandler; }

  public JComponent getComponent() { return myComponent; }

  public String getDisplayName() { return myDisplayName; }
}
