// Stand-in for the platform's named PSI element.
package com.intellij.psi;

public interface PsiNamedElement extends PsiElement {
  String getName();

  default PsiElement setName(String name) { throw new UnsupportedOperationException(); }
}
