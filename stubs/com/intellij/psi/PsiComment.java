// Stand-in for the platform's comment PSI.
package com.intellij.psi;

public interface PsiComment extends PsiElement {
}
