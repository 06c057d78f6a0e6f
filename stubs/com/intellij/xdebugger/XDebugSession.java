// Stand-in for the debugger framework's debug session.
package com.intellij.xdebugger;

import com.intellij.xdebugger.frame.XSuspendContext;

public interface XDebugSession {
  default XSuspendContext getSuspendContext() { return null; }
}
