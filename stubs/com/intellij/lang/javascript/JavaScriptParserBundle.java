// Stand-in for the JavaScript plug-in's parser message bundle: the key stands for the message.
package com.intellij.lang.javascript;

public final class JavaScriptParserBundle {
  public static String message(String key, Object... params) { return key; }
}
