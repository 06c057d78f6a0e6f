// Stand-in for the platform's parser definition.
package com.intellij.lang;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

public interface ParserDefinition {
  Lexer createLexer(Project project);
  PsiParser createParser(Project project);
  IFileElementType getFileNodeType();
  TokenSet getCommentTokens();
  TokenSet getStringLiteralElements();
  PsiFile createFile(FileViewProvider viewProvider);

  /**
   * Defaults to no tokens; the platform's default is TokenSet.WHITE_SPACE.
   */
  default TokenSet getWhitespaceTokens() { return TokenSet.EMPTY; }
  default PsiElement createElement(ASTNode node) { return node.getPsi(); }
}
