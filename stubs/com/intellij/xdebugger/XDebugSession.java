// Stand-in for the debugger framework's debug session.
package com.intellij.xdebugger;

import com.intellij.openapi.Disposable;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.frame.XSuspendContext;

public interface XDebugSession {
  default XSuspendContext getSuspendContext() { return null; }

  default XStackFrame getCurrentStackFrame() { return null; }

  default void addSessionListener(XDebugSessionListener listener, Disposable parentDisposable) { }
}
