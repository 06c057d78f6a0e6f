// Stand-in for the JavaScript plug-in's documentation builder: a comment's text, or an element's definition through a printer.
package com.intellij.lang.javascript.documentation;

import com.intellij.lang.javascript.psi.JSFunctionItem;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

public class JSDocumentationBuilder {
  private final PsiElement myElement;
  private final PsiElement myContextElement;

  public JSDocumentationBuilder(PsiElement element, PsiElement contextElement, JSDocumentationProvider provider) {
    myElement = element;
    myContextElement = contextElement;
  }

  public String transformText(String text) { return text; }

  protected JSDocSimpleInfoPrinter<?> createSymbolInfoPrinter(JSDocSymbolInfoBuilder target, PsiElement element, PsiElement contextElement) {
    return new JSDocSymbolInfoPrinter<>(target, element, contextElement, true);
  }

  protected JSDocSimpleInfoPrinter<?> createMethodInfoPrinter(JSDocMethodInfoBuilder target, JSFunctionItem function, PsiElement element,
                                                             PsiElement contextElement) {
    return new JSDocMethodInfoPrinter(target, function, element, contextElement);
  }

  protected JSDocSimpleInfoPrinter<?> createSimpleInfoPrinter(JSDocBuilderSimpleInfo target, PsiElement element, PsiElement contextElement) {
    return new JSDocSimpleInfoPrinter<>(target, element, contextElement, true);
  }

  /** A comment: its text without the comment markers, transformed; null when it says nothing. Else the element's definition. */
  public String getDoc() {
    // Only the comment markers and leading asterisks are removed here, so JSDoc tags such as
    // @param stay as raw text; the plug-in's builder parses those tags and renders them.
    if (myElement instanceof PsiComment) {
      String text = myElement.getText();
      if (text.startsWith("//")) {
        text = text.substring(2);
      }
      else {
        text = StringUtil.trimEnd(text, "*/");
        text = (text.startsWith("/**") ? text.substring(3) : text.substring(2)).replaceAll("(?m)^[ \\t]*\\* ?", "");
      }
      return text.isBlank() ? null : "<div class='content'>" + transformText(text) + "</div>";
    }
    JSDocSimpleInfoPrinter<?> printer =
      myElement instanceof JSFunctionItem function ? createMethodInfoPrinter(new JSDocMethodInfoBuilder(), function, myElement, myContextElement)
      : myElement instanceof PsiNamedElement ? createSymbolInfoPrinter(new JSDocSymbolInfoBuilder(), myElement, myContextElement)
      : createSimpleInfoPrinter(new JSDocBuilderSimpleInfo(), myElement, myContextElement);
    return printer.getRenderedDoc();
  }
}
