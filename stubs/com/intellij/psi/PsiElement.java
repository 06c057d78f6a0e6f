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
  default com.intellij.lang.ASTNode getNode() { return null; }
  default PsiElement getFirstChild() { return null; }
  default PsiElement getLastChild() { return null; }
  default PsiElement getNextSibling() { return null; }
  default PsiElement getPrevSibling() { return null; }
  /**
   * Null here for a file or an element without a file, while the platform declares an element's
   * language never null.
   */
  default com.intellij.lang.Language getLanguage() { PsiFile file = getContainingFile(); return file == null || file == this ? null : file.getLanguage(); }
  default PsiManager getManager() { return getProject() == null ? null : PsiManager.getInstance(getProject()); }
  default PsiReference getReference() { return null; }
  default javax.swing.Icon getIcon(int flags) { return null; }
  default boolean processDeclarations(com.intellij.psi.scope.PsiScopeProcessor processor, ResolveState state, PsiElement lastParent, PsiElement place) { return true; }
}
