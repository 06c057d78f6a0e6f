// Stand-in for the platform's map that also finds the keys of a value.
package com.intellij.util.containers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BidirectionalMap<K, V> extends HashMap<K, V> {
  private final Map<V, List<K>> myKeysByValue = new HashMap<>();

  @Override
  public V put(K key, V value) {
    V old = remove(key);
    super.put(key, value);
    myKeysByValue.computeIfAbsent(value, v -> new ArrayList<>()).add(key);
    return old;
  }

  @Override
  public V remove(Object key) {
    if (!containsKey(key)) return null;
    V old = super.remove(key);
    List<K> keys = myKeysByValue.get(old);
    keys.remove(key);
    if (keys.isEmpty()) myKeysByValue.remove(old);
    return old;
  }

  public List<K> getKeysByValue(V value) { return myKeysByValue.get(value); }
}
