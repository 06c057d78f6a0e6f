// Stand-in for the JavaScript plug-in's PSI class.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSArrayLiteralExpression;
import com.intellij.psi.tree.IElementType;

public class JSArrayLiteralExpressionImpl extends JSExpressionImpl implements JSArrayLiteralExpression {
  public JSArrayLiteralExpressionImpl(IElementType type) { super(type); }
}
