// Stand-in for the debugger framework's line breakpoint.
package com.intellij.xdebugger.breakpoints;

public interface XLineBreakpoint<P extends XBreakpointProperties> extends XBreakpoint<P> {
  XLineBreakpointType<P> getType();

  String getFileUrl();

  int getLine();
}
