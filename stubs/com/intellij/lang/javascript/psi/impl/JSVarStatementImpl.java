// Stand-in for the JavaScript plug-in's variable statement PSI.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.psi.tree.IElementType;

public class JSVarStatementImpl extends JSElementImpl implements JSVarStatement {
  public JSVarStatementImpl(IElementType type) { super(type); }
}
