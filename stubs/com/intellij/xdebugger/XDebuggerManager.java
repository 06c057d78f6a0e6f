// Stand-in for the debugger framework's manager: a project's breakpoints and debug sessions.
package com.intellij.xdebugger;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.xdebugger.breakpoints.XBreakpointManager;

public class XDebuggerManager {
  private static final Key<XDebuggerManager> KEY = Key.create("XDebuggerManager");
  private final XBreakpointManager myBreakpointManager = new XBreakpointManager();

  public static XDebuggerManager getInstance(Project project) {
    synchronized (project) {
      XDebuggerManager manager = project.getUserData(KEY);
      if (manager == null) project.putUserData(KEY, manager = new XDebuggerManager());
      return manager;
    }
  }

  public XBreakpointManager getBreakpointManager() { return myBreakpointManager; }
}
