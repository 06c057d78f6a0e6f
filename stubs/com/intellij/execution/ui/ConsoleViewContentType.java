// Stand-in for the platform's console text kinds.
package com.intellij.execution.ui;

public final class ConsoleViewContentType {
  public static final ConsoleViewContentType NORMAL_OUTPUT = new ConsoleViewContentType("NORMAL_OUTPUT");
  public static final ConsoleViewContentType ERROR_OUTPUT = new ConsoleViewContentType("ERROR_OUTPUT");
  public static final ConsoleViewContentType SYSTEM_OUTPUT = new ConsoleViewContentType("SYSTEM_OUTPUT");

  private final String myName;

  public ConsoleViewContentType(String name) { myName = name; }

  @Override
  public String toString() { return myName; }
}
