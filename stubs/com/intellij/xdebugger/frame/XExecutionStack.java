// Stand-in for the debugger framework's thread stack.
package com.intellij.xdebugger.frame;

import java.util.List;

public abstract class XExecutionStack {
  private final String myDisplayName;

  protected XExecutionStack(String displayName) { myDisplayName = displayName; }

  public final String getDisplayName() { return myDisplayName; }

  public abstract XStackFrame getTopFrame();

  /** Frames from the top (innermost) down, from firstFrameIndex on. */
  public abstract void computeStackFrames(int firstFrameIndex, XStackFrameContainer container);

  public interface XStackFrameContainer {
    void addStackFrames(List<? extends XStackFrame> stackFrames, boolean last);

    default void errorOccurred(String errorMessage) { }
  }
}
