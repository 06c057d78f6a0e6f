// Stand-in for the debugger framework's breakpoint.
package com.intellij.xdebugger.breakpoints;

public interface XBreakpoint<P extends XBreakpointProperties> {
  default P getProperties() { return null; }
}
