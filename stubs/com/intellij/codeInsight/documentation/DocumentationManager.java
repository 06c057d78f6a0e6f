// Stand-in for the platform's documentation manager: the lang.documentationProvider of the element's language.
package com.intellij.codeInsight.documentation;

import com.intellij.lang.LanguageExtension;
import com.intellij.lang.documentation.DocumentationProvider;
import com.intellij.psi.PsiElement;

public class DocumentationManager {
  private static final LanguageExtension<DocumentationProvider> EP = new LanguageExtension<>("com.intellij.lang.documentationProvider");

  public static DocumentationProvider getProviderFromElement(PsiElement element, PsiElement originalElement) {
    // Uses one provider for the element's language and ignores originalElement, where the platform
    // combines all matching providers.
    DocumentationProvider provider = EP.forLanguage(element.getLanguage());
    return provider != null ? provider : new DocumentationProvider() {};
  }
}
