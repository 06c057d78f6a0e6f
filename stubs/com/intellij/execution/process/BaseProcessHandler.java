// Stand-in for the platform's handler of an OS process.
package com.intellij.execution.process;

public abstract class BaseProcessHandler<T extends Process> extends ProcessHandler {
  protected final T myProcess;
  protected final String myCommandLine;

  protected BaseProcessHandler(T process, String commandLine) {
    myProcess = process;
    myCommandLine = commandLine;
  }

  public T getProcess() { return myProcess; }
  public String getCommandLine() { return myCommandLine; }

  /**
   * This asks the process itself, while the platform tracks the handler's own state.
   */
  @Override
  public boolean isProcessTerminated() { return !myProcess.isAlive(); }
}
