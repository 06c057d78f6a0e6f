// Stand-in for the JavaScript plug-in's expression statement PSI.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.psi.tree.IElementType;

public class JSExpressionStatementImpl extends JSElementImpl implements JSExpressionStatement {
  public JSExpressionStatementImpl(IElementType type) { super(type); }
}
