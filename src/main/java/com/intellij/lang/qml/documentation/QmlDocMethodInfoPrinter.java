/*
 * Prints method documentation for QML through the JavaScript method printer, passing each
 * constructor argument straight to it and changing only the location step.
 */
package com.intellij.lang.qml.documentation;

import com.intellij.lang.javascript.documentation.JSDocMethodInfoBuilder;
import com.intellij.lang.javascript.documentation.JSDocMethodInfoPrinter;
import com.intellij.lang.javascript.psi.JSFunctionItem;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class QmlDocMethodInfoPrinter extends JSDocMethodInfoPrinter {
  public QmlDocMethodInfoPrinter(@NotNull JSDocMethodInfoBuilder builder, @NotNull JSFunctionItem functionItem, PsiElement element, PsiElement _contextElement) {
    super(builder, functionItem, element, _contextElement);
  }

  /**
   * Left empty, so nothing is appended to the result for the location part.
   */
  @Override
  protected void appendLocation(@NotNull StringBuilder result) {
  }
}
