// Stand-in for the debugger framework's breakpoint manager: the breakpoints added, in order.
package com.intellij.xdebugger.breakpoints;

import java.util.ArrayList;
import java.util.List;

public class XBreakpointManager {
  private final List<XBreakpoint<?>> myBreakpoints = new ArrayList<>();

  /**
   * This stub only records the breakpoint, while the platform also notifies breakpoint listeners.
   */
  public <T extends XBreakpointProperties> XLineBreakpoint<T> addLineBreakpoint(XLineBreakpointType<T> type, String fileUrl, int line, T properties) {
    XLineBreakpoint<T> breakpoint = new XLineBreakpoint<>() {
      @Override
      public XLineBreakpointType<T> getType() { return type; }

      @Override
      public String getFileUrl() { return fileUrl; }

      @Override
      public int getLine() { return line; }

      @Override
      public T getProperties() { return properties; }
    };
    myBreakpoints.add(breakpoint);
    return breakpoint;
  }

  public XBreakpoint<?>[] getAllBreakpoints() { return myBreakpoints.toArray(new XBreakpoint<?>[0]); }
}
