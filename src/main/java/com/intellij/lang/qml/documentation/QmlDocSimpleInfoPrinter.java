/*
 * Prints simple symbol documentation for QML by reusing the JavaScript simple-info printer with
 * its constructor arguments unchanged, differing only in the location step.
 */
package com.intellij.lang.qml.documentation;

import com.intellij.lang.javascript.documentation.JSDocBuilderSimpleInfo;
import com.intellij.lang.javascript.documentation.JSDocSimpleInfoPrinter;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QmlDocSimpleInfoPrinter<T extends JSDocBuilderSimpleInfo> extends JSDocSimpleInfoPrinter<T> {

  public QmlDocSimpleInfoPrinter(@NotNull T builder,
                                 @NotNull PsiElement element,
                                 @Nullable PsiElement _contextElement, boolean canBeNamed) {
    super(builder, element, _contextElement, canBeNamed);
  }

  /**
   * The empty body means the location text is never appended to the result buffer.
   */
  @Override
  protected void appendLocation(@NotNull StringBuilder result) {

  }
}
