// Stand-in for the JavaScript plug-in's type source factory.
package com.intellij.lang.javascript.psi.types;

import com.intellij.psi.PsiElement;

public final class JSTypeSourceFactory {
  public static JSTypeSource createTypeSource(PsiElement source, boolean explicit) {
    return new JSTypeSource(source, explicit);
  }
}
