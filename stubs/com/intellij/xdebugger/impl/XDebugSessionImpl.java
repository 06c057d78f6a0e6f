// Stand-in for the debugger framework's session: suspend state, current frame, listeners and the session tab.
package com.intellij.xdebugger.impl;

import com.intellij.execution.ui.ExecutionConsole;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.layout.impl.RunnerLayoutUiImpl;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebugSessionListener;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.frame.XExecutionStack;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.frame.XSuspendContext;
import com.intellij.xdebugger.impl.frame.XWatchesViewImpl;
import com.intellij.xdebugger.impl.ui.XDebugSessionTab;
import com.intellij.xdebugger.ui.XDebugTabLayouter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class XDebugSessionImpl implements XDebugSession {
  private final Project myProject;
  private final String myName;
  private final List<XDebugSessionListener> myListeners = new CopyOnWriteArrayList<>();
  private final List<AnAction> myExtraActions = new ArrayList<>();
  private XDebugProcess myProcess;
  private XSuspendContext mySuspendContext;
  private XExecutionStack myCurrentStack;
  private XStackFrame myCurrentFrame;
  private boolean myPauseActionSupported;
  private XDebugSessionTab mySessionTab;
  private RunContentDescriptor myDescriptor;

  public XDebugSessionImpl(Project project, String name) {
    myProject = project;
    myName = name;
  }

  /** Builds the session tab through the process's layouter, then tells the process the session is ready. */
  public void init(XDebugProcess process) {
    myProcess = process;
    RunnerLayoutUiImpl ui = new RunnerLayoutUiImpl();
    ExecutionConsole console = process.createConsole();
    XDebugTabLayouter layouter = process.createTabLayouter();
    layouter.registerConsoleContent(ui, console);
    layouter.registerAdditionalContent(ui);
    mySessionTab = new XDebugSessionTab(ui, new XWatchesViewImpl());
    myDescriptor = new RunContentDescriptor(console, process.getProcessHandler(), console.getComponent(), myName);
    process.sessionInitialized();
  }

  @Override
  public Project getProject() { return myProject; }

  @Override
  public XDebugProcess getDebugProcess() { return myProcess; }

  @Override
  public XSuspendContext getSuspendContext() { return mySuspendContext; }

  @Override
  public XStackFrame getCurrentStackFrame() { return myCurrentFrame; }

  public XExecutionStack getCurrentExecutionStack() { return myCurrentStack; }

  @Override
  public void addSessionListener(XDebugSessionListener listener, Disposable parentDisposable) {
    myListeners.add(listener);
    Disposer.register(parentDisposable, () -> myListeners.remove(listener));
  }

  @Override
  public void positionReached(XSuspendContext suspendContext) {
    mySuspendContext = suspendContext;
    myCurrentStack = suspendContext.getActiveExecutionStack();
    myCurrentFrame = myCurrentStack == null ? null : myCurrentStack.getTopFrame();
    myListeners.forEach(XDebugSessionListener::sessionPaused);
  }

  public void breakpointReachedNoProcessing(XBreakpoint<?> breakpoint, XSuspendContext suspendContext) { positionReached(suspendContext); }

  @Override
  public void sessionResumed() {
    mySuspendContext = null;
    myCurrentStack = null;
    myCurrentFrame = null;
    myListeners.forEach(XDebugSessionListener::sessionResumed);
  }

  @Override
  public void setCurrentStackFrame(XExecutionStack executionStack, XStackFrame frame) {
    myCurrentStack = executionStack;
    myCurrentFrame = frame;
    myListeners.forEach(XDebugSessionListener::stackFrameChanged);
  }

  /**
   * The ignoreBreakpoints flag is ignored here, while the platform mutes breakpoints for the step
   * when it is true.
   */
  @Override
  public void stepOver(boolean ignoreBreakpoints) { myProcess.startStepOver(mySuspendContext); }

  public void stepInto() { myProcess.startStepInto(mySuspendContext); }

  public void stepOut() { myProcess.startStepOut(mySuspendContext); }

  public void pause() { myProcess.startPausing(); }

  /**
   * Unlike the platform, the suspend state is kept and listeners hear nothing until sessionResumed
   * is called.
   */
  @Override
  public void resume() { myProcess.resume(mySuspendContext); }

  @Override
  public void stop() {
    myProcess.stop();
    myListeners.forEach(XDebugSessionListener::sessionStopped);
  }

  public void addExtraActions(AnAction... actions) { myExtraActions.addAll(List.of(actions)); }

  public List<AnAction> getExtraActions() { return myExtraActions; }

  public void setPauseActionSupported(boolean isSupported) { myPauseActionSupported = isSupported; }

  public boolean isPauseActionSupported() { return myPauseActionSupported; }

  /**
   * Does nothing here, while the platform refreshes the session's views.
   */
  public void rebuildViews() { }

  public XDebugSessionTab getSessionTab() { return mySessionTab; }

  @Override
  public RunContentDescriptor getRunContentDescriptor() { return myDescriptor; }
}
