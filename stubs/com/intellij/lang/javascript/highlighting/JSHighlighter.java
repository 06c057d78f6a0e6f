// Stand-in for the JavaScript plug-in's syntax highlighter of a dialect: keyword tokens get the keyword colour.
package com.intellij.lang.javascript.highlighting;

import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.psi.tree.IElementType;

public class JSHighlighter {
  public static final TextAttributesKey JS_KEYWORD = TextAttributesKey.createTextAttributesKey("JS.KEYWORD");

  public JSHighlighter(DialectOptionHolder dialectOptionHolder) {}

  public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
    return tokenType.toString().endsWith("_KEYWORD") ? new TextAttributesKey[]{JS_KEYWORD} : new TextAttributesKey[0];
  }
}
