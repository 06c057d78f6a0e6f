// Stand-in for the debugger framework's value node: a name and its path from the tree root.
package com.intellij.xdebugger.impl.ui.tree.nodes;

import javax.swing.tree.TreePath;

public class XValueNodeImpl {
  private final String myName;
  private final TreePath myPath;

  public XValueNodeImpl(TreePath parentPath, String name) {
    myName = name;
    myPath = parentPath.pathByAddingChild(this);
  }

  public String getName() { return myName; }

  public TreePath getPath() { return myPath; }
}
