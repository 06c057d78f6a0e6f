// Stand-in for the platform's collection helpers.
package com.intellij.util.containers;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class ContainerUtil {
  public static <K, V> Map<K, V> createConcurrentWeakMap() { return Collections.synchronizedMap(new WeakHashMap<>()); }

  public static <T> java.util.List<T> filter(T[] items, java.util.function.Predicate<? super T> condition) {
    java.util.List<T> result = new java.util.ArrayList<>();
    for (T item : items) if (condition.test(item)) result.add(item);
    return result;
  }

  /**
   * A mutable copy here, while the platform returns a read-only view of both lists.
   */
  public static <T> java.util.List<T> concat(java.util.List<? extends T> first, java.util.List<? extends T> second) {
    java.util.List<T> result = new java.util.ArrayList<>(first);
    result.addAll(second);
    return result;
  }
}
