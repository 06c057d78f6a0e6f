package com.intellij.platform.execution.frontend.split.debugger.breakpoint;

import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;
import com.intellij.xdebugger.breakpoints.XLineBreakpointType;

import javax.swing.Icon;

/**
 * The only variant offered where a temporary breakpoint already is: shown with the type's title and icon, no properties.
 */
final class TemporaryLineBreakpointVariant extends XLineBreakpointType<XBreakpointProperties<?>>.XLineBreakpointVariant {
  private final TemporaryLineBreakpointType myType;

  TemporaryLineBreakpointVariant(TemporaryLineBreakpointType type, XSourcePosition position) {
    type.super();
    myType = type;
  }

  @Override
  public String getText() { return myType.getTitle(); }

  @Override
  public Icon getIcon() { return myType.getEnabledIcon(); }

  @Override
  public XBreakpointProperties<?> createProperties() { return null; }
}
