// Stand-in for the platform's find-usages handler of an element; the platform's own search is not rebuilt (no usages).
package com.intellij.find.findUsages;

import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.Processor;

public class FindUsagesHandler {
  private final PsiElement myPsiElement;

  protected FindUsagesHandler(PsiElement psiElement) { myPsiElement = psiElement; }

  public final PsiElement getPsiElement() { return myPsiElement; }

  public boolean processElementUsages(PsiElement element, Processor<? super UsageInfo> processor, FindUsagesOptions options) { return true; }
}
