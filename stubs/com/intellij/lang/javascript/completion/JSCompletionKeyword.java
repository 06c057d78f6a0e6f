// Stand-in for the JavaScript plug-in's completion keywords.
package com.intellij.lang.javascript.completion;

public enum JSCompletionKeyword {
  VAR, LET, CONST, FUNCTION, RETURN, IF, FOR, WHILE, IMPORT, AS, DEFAULT,
  PRAGMA, SINGLETON("Singleton"), ALIAS, PROPERTY, READONLY, SIGNAL, REQUIRED, BOOL, DOUBLE, INT, LIST, REAL, STRING, URL;

  private final String myText;

  JSCompletionKeyword() { myText = name().toLowerCase(); }

  JSCompletionKeyword(String text) { myText = text; }

  public String getText() { return myText; }
}
