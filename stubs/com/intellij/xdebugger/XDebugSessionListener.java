// Stand-in for the platform's debug session listener.
package com.intellij.xdebugger;

public interface XDebugSessionListener {
  default void stackFrameChanged() { }

  default void sessionPaused() { }

  default void sessionResumed() { }

  default void sessionStopped() { }
}
