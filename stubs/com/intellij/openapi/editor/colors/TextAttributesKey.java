// Stand-in for the platform's text attributes key: one instance per name.
package com.intellij.openapi.editor.colors;

import java.util.concurrent.ConcurrentHashMap;

public final class TextAttributesKey {
  private static final ConcurrentHashMap<String, TextAttributesKey> ourKeys = new ConcurrentHashMap<>();
  private final String myName;

  private TextAttributesKey(String name) { myName = name; }

  public static TextAttributesKey createTextAttributesKey(String name) { return ourKeys.computeIfAbsent(name, TextAttributesKey::new); }

  @Override
  public String toString() { return myName; }
}
