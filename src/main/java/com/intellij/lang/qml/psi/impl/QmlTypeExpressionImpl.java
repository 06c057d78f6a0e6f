/*
 * A reference-expression element for QML type expressions whose only addition is a public
 * getContainingFile resolved through SharedImplUtil.
 */
package com.intellij.lang.qml.psi.impl;

import com.intellij.lang.javascript.psi.impl.JSReferenceExpressionImpl;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.SharedImplUtil;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.Nullable;

public class QmlTypeExpressionImpl extends JSReferenceExpressionImpl {
  public QmlTypeExpressionImpl(IElementType type) {
    super(type);
  }

  public @Nullable PsiFile getContainingFile() {
    return SharedImplUtil.getContainingFile(this);
  }
}
