// Stand-in for the debugger framework's manager: a project's breakpoints and debug sessions.
package com.intellij.xdebugger;

import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.xdebugger.breakpoints.XBreakpointManager;
import com.intellij.xdebugger.impl.XDebugSessionImpl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class XDebuggerManager {
  private static final Key<XDebuggerManager> KEY = Key.create("XDebuggerManager");
  private final XBreakpointManager myBreakpointManager = new XBreakpointManager();
  private final List<XDebugSession> mySessions = new CopyOnWriteArrayList<>();

  public static XDebuggerManager getInstance(Project project) {
    synchronized (project) {
      XDebuggerManager manager = project.getUserData(KEY);
      if (manager == null) project.putUserData(KEY, manager = new XDebuggerManager());
      return manager;
    }
  }

  public XBreakpointManager getBreakpointManager() { return myBreakpointManager; }

  public XDebugSession startSession(ExecutionEnvironment environment, XDebugProcessStarter starter) {
    String name = environment.getRunProfile() == null ? "" : environment.getRunProfile().getName();
    XDebugSessionImpl session = new XDebugSessionImpl(environment.getProject(), name);
    session.init(starter.start(session));
    // Sessions are never taken out of this list, so stopped ones stay in getDebugSessions; the
    // platform drops a session once it stops.
    mySessions.add(session);
    return session;
  }

  public XDebugSession[] getDebugSessions() { return mySessions.toArray(new XDebugSession[0]); }

  public <T extends XDebugProcess> List<T> getDebugProcesses(Class<T> processClass) {
    return mySessions.stream().map(XDebugSession::getDebugProcess).filter(processClass::isInstance).map(processClass::cast).toList();
  }
}
