/*
 * Reference expression for an import alias; findInAliases compares its text with references and
 * uses it as the type source, so alias records point back here. Only the containing-file lookup is
 * overridden.
 */
package com.intellij.lang.qml.psi.impl;

import com.intellij.lang.javascript.psi.impl.JSReferenceExpressionImpl;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.SharedImplUtil;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.Nullable;

public class QmlImportAliasExpressionImpl extends JSReferenceExpressionImpl {
  public QmlImportAliasExpressionImpl(final IElementType elementType) {
    super(elementType);
  }

  @Override
  @Nullable
  public PsiFile getContainingFile()
  {
    return SharedImplUtil.getContainingFile(this);
  }
}
