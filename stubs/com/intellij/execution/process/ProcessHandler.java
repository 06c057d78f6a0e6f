// Stand-in for the platform's process handler.
package com.intellij.execution.process;

public abstract class ProcessHandler {
  public abstract void destroyProcess();

  public abstract boolean isProcessTerminated();
}
