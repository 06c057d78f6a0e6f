// Stand-in for the debugger framework's line breakpoint manager.
package com.intellij.xdebugger.impl.breakpoints;

import com.intellij.openapi.actionSystem.DataKey;

public final class XLineBreakpointManager {
  public static final DataKey<Integer> BREAKPOINT_LINE_KEY = DataKey.create("xdebugger.breakpoint.line");
}
