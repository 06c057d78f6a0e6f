// Stand-in for the platform's debug process.
package com.intellij.xdebugger;

import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ExecutionConsole;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.xdebugger.breakpoints.XBreakpointHandler;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;
import com.intellij.xdebugger.frame.XSuspendContext;
import com.intellij.xdebugger.frame.XValueMarkerProvider;
import com.intellij.xdebugger.ui.XDebugTabLayouter;

public abstract class XDebugProcess {
  private final XDebugSession mySession;
  private ProcessHandler myProcessHandler;

  protected XDebugProcess(XDebugSession session) { mySession = session; }

  public XDebugSession getSession() { return mySession; }

  /**
   * Null here; the platform makes each debugger supply this abstract method.
   */
  public XDebuggerEditorsProvider getEditorsProvider() { return null; }

  public XBreakpointHandler<?>[] getBreakpointHandlers() { return new XBreakpointHandler<?>[0]; }

  public void sessionInitialized() { }

  public void startPausing() { }

  public void startStepOver(XSuspendContext context) { }

  public void startStepInto(XSuspendContext context) { }

  public void startStepOut(XSuspendContext context) { }

  public void resume(XSuspendContext context) { }

  public void stop() { }

  public void runToPosition(XSourcePosition position, XSuspendContext context) { }

  /**
   * Can give null here; the platform falls back to a default process handler when
   * doGetProcessHandler gives null.
   */
  public final ProcessHandler getProcessHandler() {
    if (myProcessHandler == null) myProcessHandler = doGetProcessHandler();
    return myProcessHandler;
  }

  protected ProcessHandler doGetProcessHandler() { return null; }

  public ExecutionConsole createConsole() { return new ConsoleViewImpl(mySession.getProject(), true); }

  public XValueMarkerProvider<?, ?> createValueMarkerProvider() { return null; }

  public void registerAdditionalActions(DefaultActionGroup leftToolbar, DefaultActionGroup topToolbar, DefaultActionGroup settings) { }

  public XDebugTabLayouter createTabLayouter() { return new XDebugTabLayouter() { }; }
}
