// Stand-in for the debugger framework's suspend context.
package com.intellij.xdebugger.frame;

import java.util.List;

public abstract class XSuspendContext {
  public XExecutionStack getActiveExecutionStack() { return null; }

  /** By default the active stack alone. */
  public void computeExecutionStacks(XExecutionStackContainer container) {
    XExecutionStack active = getActiveExecutionStack();
    container.addExecutionStacks(active == null ? List.of() : List.of(active), true);
  }

  public interface XExecutionStackContainer {
    default void addExecutionStacks(List<? extends XExecutionStack> executionStacks, boolean last) {
      addExecutionStack(executionStacks, last);
    }

    default void addExecutionStack(List<? extends XExecutionStack> executionStacks, boolean last) { }

    default void errorOccurred(String errorMessage) { }
  }
}
