// Stand-in for the platform's PSI element.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;

public interface PsiElement extends UserDataHolder {
  PsiElement[] EMPTY_ARRAY = new PsiElement[0];

  Project getProject();
  PsiElement getParent();
  PsiFile getContainingFile();
  String getText();
  TextRange getTextRange();

  default PsiElement[] getChildren() { return EMPTY_ARRAY; }
  default int getTextOffset() { return getTextRange().getStartOffset(); }
  default boolean isValid() { return true; }
  default void accept(PsiElementVisitor visitor) { visitor.visitElement(this); }
}
