// Stand-in for the platform's syntax tree node that is also its own PSI element.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.ArrayList;
import java.util.List;

public abstract class TreeElement extends UserDataHolderBase implements ASTNode, PsiElement {
  private IElementType myType;
  CompositeElement myParent;
  TreeElement myNext;
  TreeElement myPrev;

  protected TreeElement(IElementType type) { myType = type; }

  @Override public IElementType getElementType() { return myType; }
  @Override public ASTNode getTreeParent() { return myParent; }
  @Override public ASTNode getTreeNext() { return myNext; }
  @Override public ASTNode getTreePrev() { return myPrev; }
  @Override public ASTNode getFirstChildNode() { return null; }
  @Override public ASTNode getLastChildNode() { return null; }
  @Override public ASTNode[] getChildren(TokenSet filter) { return ASTNode.EMPTY_ARRAY; }
  @Override public ASTNode findChildByType(IElementType type) { return null; }
  @Override public ASTNode findChildByType(TokenSet types) { return null; }
  @Override public void addChild(ASTNode child, ASTNode anchorBefore) { throw new UnsupportedOperationException(); }
  @Override public void removeChild(ASTNode child) { throw new UnsupportedOperationException(); }
  @Override public void replaceChild(ASTNode oldChild, ASTNode newChild) { throw new UnsupportedOperationException(); }
  @Override public PsiElement getPsi() { return this; }
  public ASTNode getNode() { return this; }

  public int getStartOffset() {
    int offset = 0;
    for (TreeElement e = this; e.myParent != null; e = e.myParent) {
      for (TreeElement p = e.myPrev; p != null; p = p.myPrev) offset += p.getTextLength();
    }
    return offset;
  }

  @Override public int getTextLength() { return getText().length(); }
  @Override public TextRange getTextRange() { int start = getStartOffset(); return new TextRange(start, start + getTextLength()); }

  @Override public PsiElement getParent() { return myParent == null ? null : myParent.getPsi(); }
  @Override public PsiFile getContainingFile() { return SharedImplUtil.getContainingFile(this); }
  @Override public Project getProject() { PsiFile file = getContainingFile(); return file == null ? null : file.getProject(); }
  public PsiManager getManager() { Project project = getProject(); return project == null ? null : PsiManager.getInstance(project); }

  public PsiElement getFirstChild() { ASTNode n = getFirstChildNode(); return n == null ? null : n.getPsi(); }
  public PsiElement getLastChild() { ASTNode n = getLastChildNode(); return n == null ? null : n.getPsi(); }
  public PsiElement getNextSibling() { return myNext == null ? null : myNext.getPsi(); }
  public PsiElement getPrevSibling() { return myPrev == null ? null : myPrev.getPsi(); }
  public PsiReference getReference() { return null; }
  public PsiReference[] getReferences() { PsiReference r = getReference(); return r == null ? PsiReference.EMPTY_ARRAY : new PsiReference[]{r}; }

  public boolean processDeclarations(PsiScopeProcessor processor, ResolveState state, PsiElement lastParent, PsiElement place) {
    return true;
  }

  public PsiElement findElementAt(int offset) {
    TreeElement node = this;
    while (true) {
      TreeElement child = (TreeElement)node.getFirstChildNode();
      if (child == null) return node;
      int pos = 0;
      TreeElement found = null;
      for (; child != null; child = child.myNext) {
        int len = child.getTextLength();
        if (offset >= pos && offset < pos + len) { found = child; break; }
        pos += len;
      }
      if (found == null) return null;
      offset -= pos;
      node = found;
    }
  }

  /**
   * Every node visits as a plain element here, even whitespace, comment and error nodes, which the
   * platform sends to visitWhiteSpace, visitComment and visitErrorElement.
   */
  @Override
  public void accept(PsiElementVisitor visitor) { visitor.visitElement(this); }

  public void acceptChildren(PsiElementVisitor visitor) {
    for (ASTNode child = getFirstChildNode(); child != null; child = child.getTreeNext()) child.getPsi().accept(visitor);
  }

  public static List<PsiElement> children(ASTNode node) {
    List<PsiElement> result = new ArrayList<>();
    for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) result.add(child.getPsi());
    return result;
  }

  @Override
  public String toString() { return getClass().getSimpleName() + "(" + myType + ")"; }
}
