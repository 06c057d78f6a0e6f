// Stand-in for the platform's string helpers.
package com.intellij.openapi.util.text;

public final class StringUtil {
  public static String trimEnd(String s, String suffix) {
    return s.endsWith(suffix) ? s.substring(0, s.length() - suffix.length()) : s;
  }

  public static String shortenTextWithEllipsis(String text, int maxLength, int suffixLength) {
    if (text.length() <= maxLength) return text;
    int prefixLength = maxLength - suffixLength - 1;
    return text.substring(0, prefixLength) + "\u2026" + text.substring(text.length() - suffixLength);
  }
}
