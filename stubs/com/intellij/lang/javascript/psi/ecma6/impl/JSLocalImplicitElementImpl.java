// Stand-in for the JavaScript plug-in's implicit element of a scope.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class JSLocalImplicitElementImpl extends UserDataHolderBase implements JSImplicitElement {
  private final String myName;
  private final JSType myJSType;
  private final PsiElement myProvider;
  private final Type myKind;

  public JSLocalImplicitElementImpl(String name, JSType jsType, PsiElement provider, Type kind) {
    myName = name;
    myJSType = jsType;
    myProvider = provider;
    myKind = kind;
  }

  /**
   * Ignores typeString, so the element gets no type and no explicit kind, unlike the plug-in,
   * which keeps the type text.
   */
  public JSLocalImplicitElementImpl(String name, String typeString, PsiElement provider) { this(name, (JSType)null, provider, null); }

  @Override
  public String getName() { return myName; }

  public JSType getJSType() { return myJSType; }

  public Type getExplicitKind() { return myKind; }

  @Override
  public PsiElement getParent() { return myProvider; }

  @Override
  public Project getProject() { return myProvider.getProject(); }

  @Override
  public PsiFile getContainingFile() { return myProvider.getContainingFile(); }

  @Override
  public String getText() { return myName; }

  @Override
  public TextRange getTextRange() { return myProvider.getTextRange(); }
}
