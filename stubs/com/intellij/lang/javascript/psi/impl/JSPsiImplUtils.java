// Stand-in for the JavaScript plug-in's PSI helpers.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;

public final class JSPsiImplUtils {
  public static Pair<String, PsiElement> getChildStringLiteralWithText(PsiElement element) {
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      String text = child.getText();
      if ((child instanceof JSLiteralExpression || child.getNode() != null) && text.length() >= 2 && (text.startsWith("\"") || text.startsWith("'"))) {
        return Pair.create(text.substring(1, text.length() - 1), child);
      }
    }
    return null;
  }
}
