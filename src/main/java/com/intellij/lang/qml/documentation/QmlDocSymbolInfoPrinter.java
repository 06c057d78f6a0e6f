/*
 * Prints symbol documentation for QML on top of the JavaScript symbol printer, with a
 * package-private constructor so only code in this package creates it.
 */
package com.intellij.lang.qml.documentation;

import com.intellij.lang.javascript.documentation.JSDocSymbolInfoBuilder;
import com.intellij.lang.javascript.documentation.JSDocSymbolInfoPrinter;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QmlDocSymbolInfoPrinter<T extends JSDocSymbolInfoBuilder> extends JSDocSymbolInfoPrinter<T> {

  QmlDocSymbolInfoPrinter(@NotNull T builder,
                          @NotNull PsiElement element,
                          @Nullable PsiElement _contextElement,
                          boolean canBeNamed) {
    super(builder, element, _contextElement, canBeNamed);
  }

  /**
   * Writing nothing here drops the location part from the printed symbol info.
   */
  @Override
  protected void appendLocation(@NotNull StringBuilder result) {

  }
}
