// Stand-in for the platform's pattern factory.
package com.intellij.patterns;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

public class PlatformPatterns {
  public static PsiElementPattern.Capture<PsiElement> psiElement() { return new PsiElementPattern.Capture<>(PsiElement.class); }

  public static PsiElementPattern.Capture<PsiElement> psiElement(IElementType type) { return psiElement().withElementType(type); }
}
