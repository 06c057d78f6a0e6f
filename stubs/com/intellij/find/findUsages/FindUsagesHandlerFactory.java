// Stand-in for the platform's find-usages handler factory (com.intellij.findUsagesHandlerFactory).
package com.intellij.find.findUsages;

import com.intellij.psi.PsiElement;

public abstract class FindUsagesHandlerFactory {
  public abstract boolean canFindUsages(PsiElement element);

  public abstract FindUsagesHandler createFindUsagesHandler(PsiElement element, boolean forHighlightUsages);
}
