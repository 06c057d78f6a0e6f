// Stand-in for the JavaScript plug-in's token sets shared by its dialects.
package com.intellij.lang.javascript;

import com.intellij.psi.tree.TokenSet;

public final class JSExtendedLanguagesTokenSetProvider {
  public static final TokenSet SOURCE_ELEMENTS = TokenSet.create(
    JSElementTypes.FUNCTION_DECLARATION, JSElementTypes.VAR_STATEMENT, JSElementTypes.EXPRESSION_STATEMENT, JSElementTypes.RETURN_STATEMENT,
    JSElementTypes.IF_STATEMENT, JSElementTypes.LOOP_STATEMENT, JSElementTypes.BLOCK_STATEMENT, JSElementTypes.ES6_IMPORT_DECLARATION);
}
