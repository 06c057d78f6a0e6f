// Stand-in for the platform's PSI file: parses its text with the language's parser definition on first use.
package com.intellij.psi.impl.source;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.ResolveState;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.openapi.util.UserDataHolderBase;

public abstract class PsiFileImpl extends UserDataHolderBase implements PsiFile {
  private final FileViewProvider myViewProvider;
  private FileElement myRoot;

  protected PsiFileImpl(FileViewProvider viewProvider) { myViewProvider = viewProvider; }

  public FileViewProvider getViewProvider() { return myViewProvider; }
  public Language getLanguage() { return myViewProvider.getBaseLanguage(); }

  public FileElement getTreeElement() { return myRoot; }

  public synchronized ASTNode getNode() {
    if (myRoot == null) {
      ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(getLanguage());
      PsiBuilderImpl builder = new PsiBuilderImpl(definition.createLexer(getProject()), definition.getWhitespaceTokens(),
                                                  definition.getCommentTokens(), myViewProvider.getContents());
      myRoot = (FileElement)definition.createParser(getProject()).parse(definition.getFileNodeType(), builder);
      myRoot.setPsi(this);
    }
    return myRoot;
  }

  @Override public Project getProject() { return myViewProvider.getManager().getProject(); }
  public PsiManager getManager() { return myViewProvider.getManager(); }
  /**
   * The platform returns the containing directory here, not null.
   */
  @Override public PsiElement getParent() { return null; }
  @Override public PsiFile getContainingFile() { return this; }
  /**
   * Returns this even for a copy, where the platform gives the file it was copied from.
   */
  public PsiFile getOriginalFile() { return this; }
  @Override public String getText() { return getNode().getText(); }
  @Override public TextRange getTextRange() { return new TextRange(0, getText().length()); }
  @Override public VirtualFile getVirtualFile() { return myViewProvider.getVirtualFile(); }
  @Override public String getName() { VirtualFile file = getVirtualFile(); return file == null ? "dummy" : file.getName(); }
  /**
   * Gives composite children only, while the platform's file also lists tokens, whitespace and
   * comments.
   */
  @Override public PsiElement[] getChildren() { return getNode().getPsi() == this ? ((FileElement)getNode()).getChildren() : PsiElement.EMPTY_ARRAY; }
  public PsiElement getFirstChild() { return ((TreeElement)getNode()).getFirstChild(); }
  public PsiElement getLastChild() { return ((TreeElement)getNode()).getLastChild(); }
  public PsiElement findElementAt(int offset) { return ((TreeElement)getNode()).findElementAt(offset); }

  public boolean processDeclarations(PsiScopeProcessor processor, ResolveState state, PsiElement lastParent, PsiElement place) {
    return true;
  }

  @Override
  public String toString() { return getClass().getSimpleName() + ":" + getName(); }
}
