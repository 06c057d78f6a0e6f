// Stand-in for the JavaScript plug-in's PSI type.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;
public interface JSElement extends PsiElement {
}
