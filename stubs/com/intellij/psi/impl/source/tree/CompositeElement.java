// Stand-in for the platform's composite node of the syntax tree.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Children form a doubly linked list through first, last and sibling links; edits relink pointers
 * without the platform's parent checks or change events.
 */
public class CompositeElement extends TreeElement {
  private TreeElement myFirst;
  private TreeElement myLast;

  public CompositeElement(IElementType type) { super(type); }

  @Override public ASTNode getFirstChildNode() { return myFirst; }
  @Override public ASTNode getLastChildNode() { return myLast; }

  @Override
  public String getText() {
    StringBuilder sb = new StringBuilder();
    for (TreeElement c = myFirst; c != null; c = c.myNext) sb.append(c.getText());
    return sb.toString();
  }

  @Override
  public ASTNode[] getChildren(TokenSet filter) {
    List<ASTNode> result = new ArrayList<>();
    for (TreeElement c = myFirst; c != null; c = c.myNext) {
      if (filter == null || filter.contains(c.getElementType())) result.add(c);
    }
    return result.toArray(ASTNode.EMPTY_ARRAY);
  }

  @Override
  public ASTNode findChildByType(IElementType type) {
    for (TreeElement c = myFirst; c != null; c = c.myNext) if (c.getElementType() == type) return c;
    return null;
  }

  @Override
  public ASTNode findChildByType(TokenSet types) {
    for (TreeElement c = myFirst; c != null; c = c.myNext) if (types.contains(c.getElementType())) return c;
    return null;
  }

  /** The composite children only (tokens left out), as PSI. */
  @Override
  public PsiElement[] getChildren() {
    List<PsiElement> result = new ArrayList<>();
    for (TreeElement c = myFirst; c != null; c = c.myNext) if (c instanceof CompositeElement) result.add(c.getPsi());
    return result.toArray(PsiElement.EMPTY_ARRAY);
  }

  public PsiElement findChildByType(IElementType type, boolean psi) {
    ASTNode node = findChildByType(type);
    return node == null ? null : node.getPsi();
  }

  /**
   * Unlike the platform, a node still under another parent is not detached first, so its old
   * parent and siblings keep pointing at it.
   */
  @Override
  public void addChild(ASTNode child, ASTNode anchorBefore) {
    TreeElement c = (TreeElement)child;
    TreeElement before = (TreeElement)anchorBefore;
    c.myParent = this;
    if (before == null) {
      c.myPrev = myLast;
      c.myNext = null;
      if (myLast != null) myLast.myNext = c; else myFirst = c;
      myLast = c;
    }
    else {
      c.myNext = before;
      c.myPrev = before.myPrev;
      if (before.myPrev != null) before.myPrev.myNext = c; else myFirst = c;
      before.myPrev = c;
    }
  }

  @Override
  public void removeChild(ASTNode child) {
    TreeElement c = (TreeElement)child;
    if (c.myPrev != null) c.myPrev.myNext = c.myNext; else myFirst = c.myNext;
    if (c.myNext != null) c.myNext.myPrev = c.myPrev; else myLast = c.myPrev;
    c.myParent = null;
    c.myNext = c.myPrev = null;
  }

  @Override
  public void replaceChild(ASTNode oldChild, ASTNode newChild) {
    ASTNode next = oldChild.getTreeNext();
    removeChild(oldChild);
    addChild(newChild, next);
  }
}
