// Stand-in for the JavaScript plug-in's block PSI.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.psi.tree.IElementType;

public class JSBlockStatementImpl extends JSElementImpl implements JSBlockStatement {
  public JSBlockStatementImpl(IElementType type) { super(type); }
}
