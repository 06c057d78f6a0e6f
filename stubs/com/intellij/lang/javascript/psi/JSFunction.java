// Stand-in for the JavaScript plug-in's function PSI.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiNamedElement;

public interface JSFunction extends JSElement, PsiNamedElement, JSFunctionItem {
  JSParameterListElement[] getParameters();

  default JSType getReturnType() { return null; }
}
