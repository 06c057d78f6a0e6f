/*
 * A QML property declaration element that, during declaration lookup, first offers an implicit
 * "on<Name>Changed" element and then falls back to the inherited lookup. The name comes from the
 * first child of its assignment-expression child. If that child, its first node or the containing
 * file is missing, only the inherited lookup runs.
 */
package com.intellij.lang.qml.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.psi.impl.JSReferenceExpressionImpl;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.ResolveState;
import com.intellij.psi.impl.source.tree.SharedImplUtil;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QmlPropertyDeclarationImpl extends JSReferenceExpressionImpl {
  public QmlPropertyDeclarationImpl(IElementType type) {
    super(type);
  }

  public @Nullable PsiFile getContainingFile() {
    return SharedImplUtil.getContainingFile(this);
  }

  @Override
  public boolean processDeclarations(@NotNull PsiScopeProcessor processor,
                                     @NotNull ResolveState state,
                                     PsiElement lastParent,
                                     @NotNull PsiElement place) {
    // Without an assignment child there is no property identifier to derive a handler name from.
    @Nullable ASTNode assignmentExpr = findChildByType(JSElementTypes.ASSIGNMENT_EXPRESSION);
    if (assignmentExpr == null) {
      return super.processDeclarations(processor, state, lastParent, place);
    }
    // The assignment's first child node is taken as the property identifier, so a declaration
    // whose text starts with "width" yields "onWidthChanged".
    @Nullable ASTNode prop = assignmentExpr.getFirstChildNode();
    if (prop == null) {
      return super.processDeclarations(processor, state, lastParent, place);
    }

    if (getContainingFile() == null) {
      return super.processDeclarations(processor, state, lastParent, place);
    }

    // Create an implicit "on<Name>Changed" element from the property's identifier
    var propElt =
      new QmlLocalImplicitElementImpl("on" + StringUtil.capitalize(prop.getText()) + "Changed", null, this, JSImplicitElement.Type.Property);
    // A false result means the processor has stopped, so the inherited declarations are not walked
    // at all.
    if (!processor.execute(propElt, state)) {
      return false;
    }

    return super.processDeclarations(processor, state, lastParent, place);
  }
}
