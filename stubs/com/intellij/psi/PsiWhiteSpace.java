// Stand-in for the platform's whitespace PSI.
package com.intellij.psi;

public interface PsiWhiteSpace extends PsiElement {
}
