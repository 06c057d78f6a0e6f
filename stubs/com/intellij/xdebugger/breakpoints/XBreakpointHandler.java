// Stand-in for the debugger framework's breakpoint handler of one breakpoint type.
package com.intellij.xdebugger.breakpoints;

public abstract class XBreakpointHandler<B extends XBreakpoint<?>> {
  private final Class<? extends XBreakpointType<B, ?>> myTypeClass;

  protected XBreakpointHandler(Class<? extends XBreakpointType<B, ?>> typeClass) { myTypeClass = typeClass; }

  public final Class<? extends XBreakpointType<B, ?>> getBreakpointTypeClass() { return myTypeClass; }
}
