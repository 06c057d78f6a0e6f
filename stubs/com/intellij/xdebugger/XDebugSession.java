// Stand-in for the debugger framework's debug session.
package com.intellij.xdebugger;

import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.intellij.xdebugger.frame.XExecutionStack;
import javax.swing.Icon;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.frame.XSuspendContext;

/**
 * Each default here does nothing or gives null or false; the platform leaves these abstract for
 * its session implementation.
 */
public interface XDebugSession {
  default XSuspendContext getSuspendContext() { return null; }

  default XStackFrame getCurrentStackFrame() { return null; }

  default void addSessionListener(XDebugSessionListener listener, Disposable parentDisposable) { }

  default Project getProject() { return null; }

  default XDebugProcess getDebugProcess() { return null; }

  default boolean isSuspended() { return getSuspendContext() != null; }

  default void positionReached(XSuspendContext suspendContext) { }

  default void sessionResumed() { }

  default void setCurrentStackFrame(XExecutionStack executionStack, XStackFrame frame) { }

  default void updateBreakpointPresentation(XLineBreakpoint<?> breakpoint, Icon icon, String errorMessage) { }

  default RunContentDescriptor getRunContentDescriptor() { return null; }

  default void stepOver(boolean ignoreBreakpoints) { }

  default void resume() { }

  default void stop() { }
}
