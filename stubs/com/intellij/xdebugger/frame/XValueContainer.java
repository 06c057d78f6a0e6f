// Stand-in for the debugger framework's value container: children are computed into a node.
package com.intellij.xdebugger.frame;

public abstract class XValueContainer {
  public void computeChildren(XCompositeNode node) { node.addChildren(new XValueChildrenList(), true); }
}
