// Stand-in for the debugger framework's named value.
package com.intellij.xdebugger.frame;

public abstract class XNamedValue extends XValue {
  private final String myName;

  protected XNamedValue(String name) { myName = name; }

  public final String getName() { return myName; }
}
