/*
 * Wires QML into the platform's parsing pipeline. A JavaScript flex lexer is configured with the
 * QML keyword options, a QmlParser runs over the builder, and the result is wrapped in a
 * JavaScript file node. Whitespace, comment and string-literal tokens are declared with the
 * JavaScript token types, so the platform treats them the same way it does in JavaScript.
 */
package com.intellij.lang.qml;

import com.intellij.lang.PsiParser;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSFlexAdapter;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.impl.JSFileImpl;
import com.intellij.lang.qml.parsing.QmlParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

public class QmlParserDefinition implements ParserDefinition {
  public static final IFileElementType QML_FILE = new IFileElementType("QML_FILE", QmlLanguageDialect.getInstance());

  @Override public Lexer createLexer(Project project) { return new JSFlexAdapter(QmlLanguageDialect.QML); }

  @Override
  public PsiParser createParser(Project project) {
    // Each parse creates a fresh QmlParser over the given builder and parses from the root element
    // type; the builder's finished tree is then returned.
    return (root, builder) -> {
      new QmlParser(builder).parseJS(root);
      return builder.getTreeBuilt();
    };
  }

  @Override public IFileElementType getFileNodeType() { return QML_FILE; }
  @Override public TokenSet getWhitespaceTokens() { return TokenSet.create(JSTokenTypes.WHITE_SPACE); }
  @Override public TokenSet getCommentTokens() { return JSElementTypes.COMMENTS; }
  @Override public TokenSet getStringLiteralElements() { return TokenSet.create(JSTokenTypes.STRING_LITERAL); }
  @Override public PsiFile createFile(FileViewProvider viewProvider) { return new JSFileImpl(viewProvider); }
}
