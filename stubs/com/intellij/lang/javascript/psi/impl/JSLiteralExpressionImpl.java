// Stand-in for the JavaScript plug-in's PSI class.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.psi.tree.IElementType;

public class JSLiteralExpressionImpl extends JSExpressionImpl implements JSLiteralExpression {
  public JSLiteralExpressionImpl(IElementType type) { super(type); }
}
