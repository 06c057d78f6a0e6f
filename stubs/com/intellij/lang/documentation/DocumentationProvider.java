// Stand-in for the platform's documentation provider.
package com.intellij.lang.documentation;

import com.intellij.psi.PsiElement;

public interface DocumentationProvider {
  default String generateDoc(PsiElement element, PsiElement originalElement) { return null; }
}
