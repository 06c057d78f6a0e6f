// Stand-in for the platform's syntax tree node.
package com.intellij.lang;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

public interface ASTNode {
  ASTNode[] EMPTY_ARRAY = new ASTNode[0];

  IElementType getElementType();
  String getText();
  TextRange getTextRange();
  int getStartOffset();
  int getTextLength();
  ASTNode getTreeParent();
  ASTNode getFirstChildNode();
  ASTNode getLastChildNode();
  ASTNode getTreeNext();
  ASTNode getTreePrev();
  ASTNode[] getChildren(TokenSet filter);
  ASTNode findChildByType(IElementType type);
  ASTNode findChildByType(TokenSet types);
  void addChild(ASTNode child, ASTNode anchorBefore);
  void removeChild(ASTNode child);
  void replaceChild(ASTNode oldChild, ASTNode newChild);
  PsiElement getPsi();

  default void addChild(ASTNode child) { addChild(child, null); }
  default <T extends PsiElement> T getPsi(Class<T> clazz) { return clazz.cast(getPsi()); }
  default String getChars() { return getText(); }
}
