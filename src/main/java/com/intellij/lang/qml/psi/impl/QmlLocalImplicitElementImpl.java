/*
 * Implicit named element that carries a JavaScript type and a provider element; getTypeFromIds
 * turns each one into a property member of an element's record type. Renaming never changes an
 * existing instance.
 */
package com.intellij.lang.qml.psi.impl;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecma6.impl.JSLocalImplicitElementImpl;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QmlLocalImplicitElementImpl extends JSLocalImplicitElementImpl {

  public QmlLocalImplicitElementImpl(@NotNull String name, @Nullable JSType jsType, @NotNull PsiElement provider, @Nullable JSImplicitElement.Type kind) {
    super(name, jsType, provider, kind);
  }

  @Override
  public PsiElement setName(@NonNls @NotNull String name) throws IncorrectOperationException {
    // Returns a fresh element with the new name but the same type, parent as provider and explicit
    // kind, leaving this one unchanged; callers must use the returned object.
    return new QmlLocalImplicitElementImpl(name, getJSType(), getParent(), getExplicitKind());
  }
}
