// Stand-in for the JavaScript plug-in's documentation printer of a named symbol.
package com.intellij.lang.javascript.documentation;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

public class JSDocSymbolInfoPrinter<T extends JSDocSymbolInfoBuilder> extends JSDocSimpleInfoPrinter<T> {
  public JSDocSymbolInfoPrinter(T builder, PsiElement element, PsiElement contextElement, boolean canBeNamed) {
    super(builder, element, contextElement, canBeNamed);
  }

  @Override
  protected String getDefinition() { return ((PsiNamedElement)myElement).getName(); }
}
