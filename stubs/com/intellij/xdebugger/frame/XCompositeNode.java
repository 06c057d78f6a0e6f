// Stand-in for the debugger framework's tree node that receives computed children.
package com.intellij.xdebugger.frame;

public interface XCompositeNode {
  void addChildren(XValueChildrenList children, boolean last);

  void tooManyChildren(int remaining, Runnable addNextChildren);

  void setErrorMessage(String errorMessage);

  boolean isObsolete();
}
