// Stand-in for the platform's usage of an element.
package com.intellij.usageView;

import com.intellij.psi.PsiElement;

public class UsageInfo {
  private final PsiElement myElement;

  public UsageInfo(PsiElement element) { myElement = element; }

  public PsiElement getElement() { return myElement; }
}
