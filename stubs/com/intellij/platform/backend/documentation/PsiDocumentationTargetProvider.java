// Stand-in for the platform's PSI documentation target provider.
package com.intellij.platform.backend.documentation;

import com.intellij.psi.PsiElement;

public interface PsiDocumentationTargetProvider {
  DocumentationTarget documentationTarget(PsiElement element, PsiElement originalElement);
}
