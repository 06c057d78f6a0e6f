// Stand-in for the platform's collection factory.
package com.intellij.util.containers;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class CollectionFactory {
  /**
   * A synchronized WeakHashMap here, while the platform gives a ConcurrentMap.
   */
  public static <K, V> Map<K, V> createConcurrentWeakMap() { return Collections.synchronizedMap(new WeakHashMap<>()); }
}
