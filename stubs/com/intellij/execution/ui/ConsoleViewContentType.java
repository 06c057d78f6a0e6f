// Stand-in for the platform's console text kinds.
package com.intellij.execution.ui;

import com.intellij.openapi.editor.colors.TextAttributesKey;

public final class ConsoleViewContentType {
  public static final ConsoleViewContentType NORMAL_OUTPUT = new ConsoleViewContentType("NORMAL_OUTPUT");
  public static final ConsoleViewContentType ERROR_OUTPUT = new ConsoleViewContentType("ERROR_OUTPUT");
  public static final ConsoleViewContentType SYSTEM_OUTPUT = new ConsoleViewContentType("SYSTEM_OUTPUT");

  public static final TextAttributesKey NORMAL_OUTPUT_KEY = TextAttributesKey.createTextAttributesKey("CONSOLE_NORMAL_OUTPUT");
  public static final TextAttributesKey ERROR_OUTPUT_KEY = TextAttributesKey.createTextAttributesKey("CONSOLE_ERROR_OUTPUT");
  public static final TextAttributesKey SYSTEM_OUTPUT_KEY = TextAttributesKey.createTextAttributesKey("CONSOLE_SYSTEM_OUTPUT");

  private final String myName;

  public ConsoleViewContentType(String name) { myName = name; }

  /**
   * Derives the key from the name (NORMAL_OUTPUT gives CONSOLE_NORMAL_OUTPUT); the platform
   * returns its constructor's key.
   */
  public TextAttributesKey getAttributesKey() { return TextAttributesKey.createTextAttributesKey("CONSOLE_" + myName); }

  @Override
  public String toString() { return myName; }
}
