// Stand-in for the platform's string helpers.
package com.intellij.openapi.util.text;

public final class StringUtil {
  public static String trimEnd(String s, String suffix) {
    return s.endsWith(suffix) ? s.substring(0, s.length() - suffix.length()) : s;
  }
}
