// Stand-in for the platform's null-safe comparisons.
package com.intellij.openapi.util;

import java.util.Objects;

public final class Comparing {
  public static <T> boolean equal(T a, T b) { return Objects.equals(a, b); }
}
