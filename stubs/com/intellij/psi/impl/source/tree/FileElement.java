// Stand-in for the platform's root node of a file's syntax tree.
package com.intellij.psi.impl.source.tree;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

public class FileElement extends CompositeElement {
  private PsiElement myFile;

  public FileElement(IElementType type) { super(type); }

  public void setPsi(PsiElement file) { myFile = file; }

  @Override public PsiElement getPsi() { return myFile == null ? this : myFile; }
}
