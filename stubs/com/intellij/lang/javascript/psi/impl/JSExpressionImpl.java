// Stand-in for the JavaScript plug-in's expression PSI.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.psi.tree.IElementType;

public class JSExpressionImpl extends JSElementImpl implements JSExpression {
  public JSExpressionImpl(IElementType type) { super(type); }
}
