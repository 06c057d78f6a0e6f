// Stand-in for the platform's highlight severity.
package com.intellij.lang.annotation;

public record HighlightSeverity(String name, int value) {
  public static final HighlightSeverity INFORMATION = new HighlightSeverity("INFORMATION", 10);
  public static final HighlightSeverity WEAK_WARNING = new HighlightSeverity("WEAK WARNING", 200);
  public static final HighlightSeverity WARNING = new HighlightSeverity("WARNING", 300);
  public static final HighlightSeverity ERROR = new HighlightSeverity("ERROR", 400);
}
