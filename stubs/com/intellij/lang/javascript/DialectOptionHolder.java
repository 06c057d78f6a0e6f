// Stand-in for the JavaScript plug-in's dialect options: which extra words a dialect's lexer takes as keywords.
package com.intellij.lang.javascript;

import com.intellij.psi.tree.IElementType;

import java.util.Map;

public class DialectOptionHolder {
  private final String myId;
  private final Map<String, IElementType> myExtraKeywords;

  public DialectOptionHolder(String id, Map<String, IElementType> extraKeywords) {
    myId = id;
    myExtraKeywords = extraKeywords;
  }

  public IElementType getExtraKeyword(String word) { return myExtraKeywords.get(word); }

  @Override
  public String toString() { return myId; }
}
