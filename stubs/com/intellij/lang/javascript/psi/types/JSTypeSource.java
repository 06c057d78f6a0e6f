// Stand-in for the JavaScript plug-in's type source.
package com.intellij.lang.javascript.psi.types;

import com.intellij.psi.PsiElement;

public class JSTypeSource {
  private final PsiElement mySourceElement;
  private final boolean myExplicit;

  public JSTypeSource(PsiElement sourceElement, boolean explicit) {
    mySourceElement = sourceElement;
    myExplicit = explicit;
  }

  public PsiElement getSourceElement() { return mySourceElement; }
  public boolean isExplicitlyDeclared() { return myExplicit; }
}
