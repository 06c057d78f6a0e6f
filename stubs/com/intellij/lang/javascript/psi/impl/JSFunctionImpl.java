// Stand-in for the JavaScript plug-in's function PSI: name identifier and parameters from the tree.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSParameterListElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;

public class JSFunctionImpl extends JSElementImpl implements JSFunction {
  public JSFunctionImpl(IElementType type) { super(type); }

  @Override
  public String getName() {
    ASTNode id = findChildByType(JSTokenTypes.IDENTIFIER);
    return id == null ? null : id.getText();
  }

  @Override
  public JSParameterListElement[] getParameters() {
    List<JSParameterListElement> result = new ArrayList<>();
    ASTNode list = findChildByType(JSElementTypes.PARAMETER_LIST);
    if (list != null) {
      for (PsiElement child : list.getPsi().getChildren()) {
        if (child instanceof JSParameterListElement p) result.add(p);
      }
    }
    return result.toArray(new JSParameterListElement[0]);
  }
}
