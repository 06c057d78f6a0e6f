// Stand-in for the platform's shared PSI helpers.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public final class SharedImplUtil {
  public static PsiFile getContainingFile(ASTNode node) {
    ASTNode root = node;
    while (root.getTreeParent() != null) root = root.getTreeParent();
    PsiElement psi = root instanceof FileElement file ? file.getPsi() : null;
    // Null here where the platform throws an error.
    return psi instanceof PsiFile f ? f : null;
  }
}
