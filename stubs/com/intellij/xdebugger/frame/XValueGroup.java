// Stand-in for the debugger framework's group of values.
package com.intellij.xdebugger.frame;

import javax.swing.Icon;

public abstract class XValueGroup extends XValueContainer {
  private final String myName;

  protected XValueGroup(String name) { myName = name; }

  public String getName() { return myName; }

  public Icon getIcon() { return null; }

  public boolean isAutoExpand() { return false; }

  public boolean isRestoreExpansion() { return false; }

  public String getSeparator() { return ""; }

  public String getComment() { return null; }
}
