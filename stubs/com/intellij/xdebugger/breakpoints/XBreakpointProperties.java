// Stand-in for the debugger framework's breakpoint properties.
package com.intellij.xdebugger.breakpoints;

public abstract class XBreakpointProperties<T> {
}
