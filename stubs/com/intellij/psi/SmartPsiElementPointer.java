// Stand-in for the platform's smart pointer.
package com.intellij.psi;

public interface SmartPsiElementPointer<E extends PsiElement> extends com.intellij.model.Pointer<E> {
  E getElement();

  @Override
  default E dereference() { return getElement(); }
}
