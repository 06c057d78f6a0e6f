// Stand-in for the JavaScript plug-in's file PSI: the top-level declarations are its scope.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.scope.PsiScopeProcessor;

public class JSFileImpl extends PsiFileImpl implements JSFile {
  public JSFileImpl(FileViewProvider viewProvider) { super(viewProvider); }

  @Override
  public boolean processDeclarations(PsiScopeProcessor processor, ResolveState state, PsiElement lastParent, PsiElement place) {
    for (PsiElement child : getChildren()) {
      if (!processor.execute(child, state)) return false;
      if (child.getNode().getElementType() == com.intellij.lang.javascript.JSElementTypes.VAR_STATEMENT) {
        for (PsiElement v : child.getChildren()) if (!processor.execute(v, state)) return false;
      }
    }
    return true;
  }
}
