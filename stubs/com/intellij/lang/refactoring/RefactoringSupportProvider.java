// Stand-in for the platform's per-language refactoring support (com.intellij.lang.refactoringSupport).
package com.intellij.lang.refactoring;

import com.intellij.psi.PsiElement;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.changeSignature.ChangeSignatureHandler;

/**
 * isAvailable gives false here, unlike the platform class, whose default gives true.
 */
public abstract class RefactoringSupportProvider {
  public boolean isAvailable(PsiElement context) { return false; }
  public RefactoringActionHandler getIntroduceVariableHandler() { return null; }
  public RefactoringActionHandler getIntroduceConstantHandler() { return null; }
  public RefactoringActionHandler getExtractMethodHandler() { return null; }
  public RefactoringActionHandler getIntroduceParameterHandler() { return null; }
  public ChangeSignatureHandler getChangeSignatureHandler() { return null; }
}
