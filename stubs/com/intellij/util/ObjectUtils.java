// Stand-in for the platform's object helpers.
package com.intellij.util;

public final class ObjectUtils {
  @SafeVarargs
  public static <T> T coalesce(T... values) {
    for (T v : values) if (v != null) return v;
    return null;
  }

  public static <T> T tryCast(Object obj, Class<T> clazz) { return clazz.isInstance(obj) ? clazz.cast(obj) : null; }
}
