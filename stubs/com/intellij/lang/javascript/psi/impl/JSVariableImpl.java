// Stand-in for the JavaScript plug-in's variable PSI: the name is its identifier (or its first child's text).
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.psi.tree.IElementType;

public class JSVariableImpl extends JSElementImpl implements JSVariable {
  public JSVariableImpl(IElementType type) { super(type); }

  @Override
  public String getName() {
    ASTNode id = findChildByType(JSTokenTypes.IDENTIFIER);
    if (id != null) return id.getText();
    ASTNode first = getFirstChildNode();
    return first == null ? null : first.getText();
  }
}
