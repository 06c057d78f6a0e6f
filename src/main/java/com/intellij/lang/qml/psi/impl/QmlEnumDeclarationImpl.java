/*
 * Element node that adds nothing to JSElementImpl except finding its containing file through
 * SharedImplUtil, which goes up the AST node tree instead of the default PSI route.
 */
package com.intellij.lang.qml.psi.impl;

import com.intellij.lang.javascript.psi.impl.JSElementImpl;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.SharedImplUtil;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.Nullable;

public class QmlEnumDeclarationImpl extends JSElementImpl {
  public QmlEnumDeclarationImpl(final IElementType elementType) {
    super(elementType);
  }

  @Override
  @Nullable
  public PsiFile getContainingFile()
  {
    return SharedImplUtil.getContainingFile(this);
  }
}
