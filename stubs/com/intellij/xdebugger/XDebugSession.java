// Stand-in for the platform's debug session.
package com.intellij.xdebugger;

import com.intellij.openapi.Disposable;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.frame.XSuspendContext;

public interface XDebugSession {
  XStackFrame getCurrentStackFrame();

  XSuspendContext getSuspendContext();

  void addSessionListener(XDebugSessionListener listener, Disposable parentDisposable);
}
