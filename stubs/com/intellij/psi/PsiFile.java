// Stand-in for the platform's PSI file.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public interface PsiFile extends PsiElement {
  PsiFile[] EMPTY_ARRAY = new PsiFile[0];

  VirtualFile getVirtualFile();
  String getName();
  default PsiFile getOriginalFile() { return this; }
  /**
   * Always null in this stub; platform files return the leaf at that offset.
   */
  default PsiElement findElementAt(int offset) { return null; }
}
