// Stand-in for the JavaScript plug-in's PSI base: a composite node that is its own PSI element.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.Language;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.ResolveState;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.tree.IElementType;

public class JSElementImpl extends CompositeElement implements JSElement {
  public JSElementImpl(IElementType type) { super(type); }

  public Language getLanguage() {
    PsiFile file = getContainingFile();
    return file instanceof JSFileImpl js ? js.getLanguage() : getElementType().getLanguage();
  }

  /** Hands each composite child before lastParent to the processor and lets it look inside. */
  @Override
  public boolean processDeclarations(PsiScopeProcessor processor, ResolveState state, PsiElement lastParent, PsiElement place) {
    for (PsiElement child : getChildren()) {
      if (child == lastParent) break;
      if (!processor.execute(child, state)) return false;
    }
    return true;
  }
}
