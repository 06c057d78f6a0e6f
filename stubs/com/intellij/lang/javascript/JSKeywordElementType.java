// Stand-in for the JavaScript plug-in's keyword token type.
package com.intellij.lang.javascript;

import com.intellij.psi.tree.IElementType;

public class JSKeywordElementType extends IElementType {
  private final String myKeyword;

  public JSKeywordElementType(String debugName, String keyword) {
    super(debugName, JavascriptLanguage.INSTANCE);
    myKeyword = keyword;
  }

  public String getKeyword() { return myKeyword; }
}
