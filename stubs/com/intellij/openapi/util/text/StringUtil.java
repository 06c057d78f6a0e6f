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

  public static String trimStart(String s, String prefix) { return s.startsWith(prefix) ? s.substring(prefix.length()) : s; }

  public static String capitalize(String s) { return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1); }

  public static String join(java.util.Collection<String> items, String separator) { return String.join(separator, items); }

  /** Parts between separators (excluding the separators), empty ones left out when asked. */
  public static java.util.List<String> split(String s, String separator, boolean excludeSeparator, boolean excludeEmptyStrings) {
    // Ignores excludeSeparator here; the platform, given false, keeps each separator on the part
    // before it.
    return java.util.Arrays.stream(s.split(java.util.regex.Pattern.quote(separator), -1)).filter(p -> !excludeEmptyStrings || !p.isEmpty()).toList();
  }

  /** The non-empty lines. */
  public static String[] splitByLines(String s) { return java.util.Arrays.stream(s.split("\r\n|\r|\n")).filter(l -> !l.isEmpty()).toArray(String[]::new); }
}
