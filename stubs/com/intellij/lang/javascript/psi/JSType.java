// Stand-in for the JavaScript plug-in's type.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

public interface JSType {
  enum TypeTextFormat { CODE, PRESENTABLE }

  String getTypeText(TypeTextFormat format);

  default String getTypeText() { return getTypeText(TypeTextFormat.PRESENTABLE); }
  default PsiElement getSourceElement() { return null; }
}
