// Stand-in for the debugger framework's expression.
package com.intellij.xdebugger;

public interface XExpression {
  String getExpression();
}
