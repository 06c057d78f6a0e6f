// Stand-in for the platform's PSI reference.
package com.intellij.psi;

public interface PsiReference {
  PsiReference[] EMPTY_ARRAY = new PsiReference[0];

  PsiElement getElement();
  PsiElement resolve();
}
