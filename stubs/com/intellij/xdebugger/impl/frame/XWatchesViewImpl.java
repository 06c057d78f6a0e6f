// Stand-in for the debugger framework's watches view over a values tree.
package com.intellij.xdebugger.impl.frame;

import com.intellij.xdebugger.impl.ui.tree.XDebuggerTree;

public class XWatchesViewImpl {
  private final XDebuggerTree myTree = new XDebuggerTree();

  public XDebuggerTree getTree() { return myTree; }
}
