// Stand-in for the JavaScript plug-in's PSI class.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSAssignmentExpression;
import com.intellij.psi.tree.IElementType;

public class JSAssignmentExpressionImpl extends JSExpressionImpl implements JSAssignmentExpression {
  public JSAssignmentExpressionImpl(IElementType type) { super(type); }
}
