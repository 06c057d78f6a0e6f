// Stand-in for the JavaScript plug-in's documentation provider.
package com.intellij.lang.javascript.documentation;

import com.intellij.lang.documentation.DocumentationProvider;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;

public class JSDocumentationProvider implements DocumentationProvider {
  @Override
  public String generateDoc(PsiElement element, PsiElement originalElement) { return generateDoc(element, originalElement, null); }

  protected String generateDoc(PsiElement element, PsiElement originalElement, Ref<String> definitionDetails) {
    return createDocumentationBuilder(element, originalElement).getDoc();
  }

  protected JSDocumentationBuilder createDocumentationBuilder(PsiElement element, PsiElement contextElement) {
    return new JSDocumentationBuilder(element, contextElement, this);
  }

  protected JSDocumentationBuilder forwardingCreateDocumentationBuilder(PsiElement element, PsiElement contextElement) {
    return createDocumentationBuilder(element, contextElement);
  }
}
