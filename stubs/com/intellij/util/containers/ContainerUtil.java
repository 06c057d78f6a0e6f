// Stand-in for the platform's collection helpers.
package com.intellij.util.containers;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class ContainerUtil {
  public static <K, V> Map<K, V> createConcurrentWeakMap() { return Collections.synchronizedMap(new WeakHashMap<>()); }
}
