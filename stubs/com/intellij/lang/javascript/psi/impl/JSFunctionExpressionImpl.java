// Stand-in for the JavaScript plug-in's function expression PSI.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.psi.tree.IElementType;

public class JSFunctionExpressionImpl extends JSFunctionImpl implements JSFunctionExpression {
  public JSFunctionExpressionImpl(IElementType type) { super(type); }
}
