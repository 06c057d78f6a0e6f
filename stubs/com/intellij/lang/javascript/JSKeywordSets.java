// Stand-in for the JavaScript plug-in's keyword sets.
package com.intellij.lang.javascript;

import com.intellij.psi.tree.TokenSet;

public interface JSKeywordSets {
  TokenSet QML_WORDS = TokenSet.create(
    JSTokenTypes.PROPERTY_KEYWORD, JSTokenTypes.READONLY_KEYWORD, JSTokenTypes.REQUIRED_KEYWORD, JSTokenTypes.SIGNAL_KEYWORD,
    JSTokenTypes.COMPONENT_KEYWORD, JSTokenTypes.PRAGMA_KEYWORD, JSTokenTypes.SINGLETON_KEYWORD, JSTokenTypes.ON_KEYWORD,
    JSTokenTypes.AS_KEYWORD, JSTokenTypes.ALIAS_KEYWORD, JSTokenTypes.BOOL_KEYWORD, JSTokenTypes.DOUBLE_KEYWORD,
    JSTokenTypes.INT_KEYWORD, JSTokenTypes.STRING_KEYWORD, JSTokenTypes.URL_KEYWORD, JSTokenTypes.REAL_KEYWORD, JSTokenTypes.LET_KEYWORD);
  TokenSet IDENTIFIER_NAMES = TokenSet.orSet(QML_WORDS, TokenSet.create(
    JSTokenTypes.IDENTIFIER, JSTokenTypes.VAR_KEYWORD, JSTokenTypes.CONST_KEYWORD, JSTokenTypes.FUNCTION_KEYWORD,
    JSTokenTypes.RETURN_KEYWORD, JSTokenTypes.IF_KEYWORD, JSTokenTypes.ELSE_KEYWORD, JSTokenTypes.FOR_KEYWORD, JSTokenTypes.WHILE_KEYWORD,
    JSTokenTypes.DO_KEYWORD, JSTokenTypes.BREAK_KEYWORD, JSTokenTypes.CONTINUE_KEYWORD, JSTokenTypes.NEW_KEYWORD, JSTokenTypes.DELETE_KEYWORD,
    JSTokenTypes.TYPEOF_KEYWORD, JSTokenTypes.VOID_KEYWORD, JSTokenTypes.INSTANCEOF_KEYWORD, JSTokenTypes.IN_KEYWORD, JSTokenTypes.THIS_KEYWORD,
    JSTokenTypes.NULL_KEYWORD, JSTokenTypes.TRUE_KEYWORD, JSTokenTypes.FALSE_KEYWORD, JSTokenTypes.IMPORT_KEYWORD, JSTokenTypes.EXPORT_KEYWORD,
    JSTokenTypes.DEFAULT_KEYWORD, JSTokenTypes.SWITCH_KEYWORD, JSTokenTypes.CASE_KEYWORD, JSTokenTypes.TRY_KEYWORD, JSTokenTypes.CATCH_KEYWORD,
    JSTokenTypes.FINALLY_KEYWORD, JSTokenTypes.THROW_KEYWORD, JSTokenTypes.CLASS_KEYWORD, JSTokenTypes.ENUM_KEYWORD));
  TokenSet PROPERTY_NAMES = TokenSet.orSet(IDENTIFIER_NAMES, TokenSet.create(JSTokenTypes.STRING_LITERAL, JSTokenTypes.NUMERIC_LITERAL));

  interface SpecialWordsHolder {
    TokenSet QML_SPECIAL_WORDS = TokenSet.create(
      JSTokenTypes.PROPERTY_KEYWORD, JSTokenTypes.READONLY_KEYWORD, JSTokenTypes.REQUIRED_KEYWORD, JSTokenTypes.DEFAULT_KEYWORD,
      JSTokenTypes.ALIAS_KEYWORD, JSTokenTypes.SIGNAL_KEYWORD);
  }
}
