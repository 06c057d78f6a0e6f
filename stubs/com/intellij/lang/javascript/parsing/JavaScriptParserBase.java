// Stand-in for the JavaScript plug-in's parser part base.
package com.intellij.lang.javascript.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.ecmascript6.parsing.ES6Parser;
import com.intellij.lang.javascript.JSKeywordSets;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.psi.tree.IElementType;

public abstract class JavaScriptParserBase<P extends ES6Parser> {
  protected final P parser;
  protected final PsiBuilder builder;

  protected JavaScriptParserBase(P parser) {
    this.parser = parser;
    this.builder = parser.builder;
  }

  protected boolean isIdentifierToken(IElementType type) {
    return type == JSTokenTypes.IDENTIFIER || JSKeywordSets.QML_WORDS.contains(type);
  }

  protected static boolean checkMatches(PsiBuilder builder, IElementType token, String message) {
    if (builder.getTokenType() == token) {
      builder.advanceLexer();
      return true;
    }
    builder.error(message);
    return false;
  }

  protected void consumeSemicolon() {
    if (builder.getTokenType() == JSTokenTypes.SEMICOLON) builder.advanceLexer();
  }
}
