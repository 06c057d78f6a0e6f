// Stand-in for the debugger framework's stack frame.
package com.intellij.xdebugger.frame;

import com.intellij.ui.ColoredTextContainer;
import com.intellij.ui.SimpleTextAttributes;

import com.intellij.xdebugger.XSourcePosition;

public abstract class XStackFrame extends XValueContainer {
  public XSourcePosition getSourcePosition() { return null; }

  /** Frames of different threads with equal equality objects stand for the same code location. */
  public Object getEqualityObject() { return null; }

  public void customizePresentation(ColoredTextContainer component) {
    component.append(toString(), SimpleTextAttributes.REGULAR_ATTRIBUTES);
  }
}
