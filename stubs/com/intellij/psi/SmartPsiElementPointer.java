// Stand-in for the platform's smart pointer.
package com.intellij.psi;

public interface SmartPsiElementPointer<E extends PsiElement> {
  E getElement();
}
