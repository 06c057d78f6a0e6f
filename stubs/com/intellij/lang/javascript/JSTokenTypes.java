// Stand-in for the JavaScript plug-in's token types.
package com.intellij.lang.javascript;

import com.intellij.psi.tree.IElementType;

public interface JSTokenTypes {
  IElementType IDENTIFIER = t("IDENTIFIER");
  IElementType PRIVATE_IDENTIFIER = t("PRIVATE_IDENTIFIER");
  IElementType ANY_IDENTIFIER = t("ANY_IDENTIFIER");
  IElementType WHITE_SPACE = t("WHITE_SPACE");
  IElementType END_OF_LINE_COMMENT = t("END_OF_LINE_COMMENT");
  IElementType C_STYLE_COMMENT = t("C_STYLE_COMMENT");
  IElementType DOC_COMMENT = t("DOC_COMMENT");
  IElementType NUMERIC_LITERAL = t("NUMERIC_LITERAL");
  IElementType STRING_LITERAL = t("STRING_LITERAL");
  IElementType STRING_TEMPLATE_PART = t("STRING_TEMPLATE_PART");
  IElementType BAD_CHARACTER = t("BAD_CHARACTER");

  IElementType VAR_KEYWORD = t("VAR_KEYWORD");
  IElementType LET_KEYWORD = t("LET_KEYWORD");
  IElementType CONST_KEYWORD = t("CONST_KEYWORD");
  IElementType FUNCTION_KEYWORD = t("FUNCTION_KEYWORD");
  IElementType RETURN_KEYWORD = t("RETURN_KEYWORD");
  IElementType IF_KEYWORD = t("IF_KEYWORD");
  IElementType ELSE_KEYWORD = t("ELSE_KEYWORD");
  IElementType FOR_KEYWORD = t("FOR_KEYWORD");
  IElementType WHILE_KEYWORD = t("WHILE_KEYWORD");
  IElementType DO_KEYWORD = t("DO_KEYWORD");
  IElementType BREAK_KEYWORD = t("BREAK_KEYWORD");
  IElementType CONTINUE_KEYWORD = t("CONTINUE_KEYWORD");
  IElementType NEW_KEYWORD = t("NEW_KEYWORD");
  IElementType DELETE_KEYWORD = t("DELETE_KEYWORD");
  IElementType TYPEOF_KEYWORD = t("TYPEOF_KEYWORD");
  IElementType VOID_KEYWORD = t("VOID_KEYWORD");
  IElementType INSTANCEOF_KEYWORD = t("INSTANCEOF_KEYWORD");
  IElementType IN_KEYWORD = t("IN_KEYWORD");
  IElementType THIS_KEYWORD = t("THIS_KEYWORD");
  IElementType NULL_KEYWORD = t("NULL_KEYWORD");
  IElementType TRUE_KEYWORD = t("TRUE_KEYWORD");
  IElementType FALSE_KEYWORD = t("FALSE_KEYWORD");
  IElementType IMPORT_KEYWORD = t("IMPORT_KEYWORD");
  IElementType EXPORT_KEYWORD = t("EXPORT_KEYWORD");
  IElementType DEFAULT_KEYWORD = t("DEFAULT_KEYWORD");
  IElementType SWITCH_KEYWORD = t("SWITCH_KEYWORD");
  IElementType CASE_KEYWORD = t("CASE_KEYWORD");
  IElementType TRY_KEYWORD = t("TRY_KEYWORD");
  IElementType CATCH_KEYWORD = t("CATCH_KEYWORD");
  IElementType FINALLY_KEYWORD = t("FINALLY_KEYWORD");
  IElementType THROW_KEYWORD = t("THROW_KEYWORD");
  IElementType CLASS_KEYWORD = t("CLASS_KEYWORD");
  IElementType ENUM_KEYWORD = t("ENUM_KEYWORD");
  // the QML words, keywords only in the QML dialect
  IElementType PROPERTY_KEYWORD = t("PROPERTY_KEYWORD");
  IElementType READONLY_KEYWORD = t("READONLY_KEYWORD");
  IElementType REQUIRED_KEYWORD = t("REQUIRED_KEYWORD");
  IElementType SIGNAL_KEYWORD = t("SIGNAL_KEYWORD");
  IElementType COMPONENT_KEYWORD = t("COMPONENT_KEYWORD");
  IElementType PRAGMA_KEYWORD = new JSKeywordElementType("PRAGMA_KEYWORD", "pragma");
  IElementType SINGLETON_KEYWORD = t("SINGLETON_KEYWORD");
  IElementType ON_KEYWORD = t("ON_KEYWORD");
  IElementType AS_KEYWORD = t("AS_KEYWORD");
  IElementType ALIAS_KEYWORD = t("ALIAS_KEYWORD");
  IElementType BOOL_KEYWORD = t("BOOL_KEYWORD");
  IElementType DOUBLE_KEYWORD = t("DOUBLE_KEYWORD");
  IElementType INT_KEYWORD = t("INT_KEYWORD");
  IElementType STRING_KEYWORD = t("STRING_KEYWORD");
  IElementType URL_KEYWORD = t("URL_KEYWORD");
  IElementType REAL_KEYWORD = t("REAL_KEYWORD");

  IElementType LBRACE = t("LBRACE");
  IElementType RBRACE = t("RBRACE");
  IElementType LPAR = t("LPAR");
  IElementType RPAR = t("RPAR");
  IElementType LBRACKET = t("LBRACKET");
  IElementType RBRACKET = t("RBRACKET");
  IElementType DOT = t("DOT");
  IElementType QUEST_DOT = t("QUEST_DOT");
  IElementType DOT_DOT_DOT = t("DOT_DOT_DOT");
  IElementType COMMA = t("COMMA");
  IElementType SEMICOLON = t("SEMICOLON");
  IElementType COLON = t("COLON");
  IElementType QUEST = t("QUEST");
  IElementType EQ = t("EQ");
  IElementType ASSIGN_OPERATOR = t("ASSIGN_OPERATOR");
  IElementType BINARY_OPERATOR = t("BINARY_OPERATOR");
  IElementType EQEQ = t("EQEQ");
  IElementType PLUS = t("PLUS");
  IElementType MINUS = t("MINUS");
  IElementType EXCL = t("EXCL");
  IElementType TILDE = t("TILDE");
  IElementType PLUSPLUS = t("PLUSPLUS");
  IElementType MINUSMINUS = t("MINUSMINUS");
  IElementType EQGT = t("EQGT");

  private static IElementType t(String name) { return new IElementType(name, JavascriptLanguage.INSTANCE); }
}
