// Stand-in for the platform's smart pointer manager.
package com.intellij.psi;

public class SmartPointerManager {
  public static <E extends PsiElement> SmartPsiElementPointer<E> createPointer(E element) {
    return () -> element;
  }
}
