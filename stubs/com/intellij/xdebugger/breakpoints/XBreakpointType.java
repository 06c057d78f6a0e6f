// Stand-in for the debugger framework's breakpoint type, registered as an extension.
package com.intellij.xdebugger.breakpoints;

import com.intellij.openapi.extensions.ExtensionPointName;

import javax.swing.Icon;

public abstract class XBreakpointType<B extends XBreakpoint<P>, P extends XBreakpointProperties> {
  public static final ExtensionPointName<XBreakpointType<?, ?>> EXTENSION_POINT_NAME = ExtensionPointName.create("com.intellij.xdebugger.breakpointType");
  private final String myId;
  private final String myTitle;

  protected XBreakpointType(String id, String title) {
    myId = id;
    myTitle = title;
  }

  public final String getId() { return myId; }

  public String getTitle() { return myTitle; }

  /**
   * Null here, while the platform gives the standard breakpoint icon by default.
   */
  public Icon getEnabledIcon() { return null; }
}
