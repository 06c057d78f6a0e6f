// Stand-in for the platform's recursion guard: null when the key is already being computed on this thread.
package com.intellij.openapi.util;

import java.util.HashSet;
import java.util.Set;

public class RecursionGuard<Key> {
  private final ThreadLocal<Set<Object>> myInProgress = ThreadLocal.withInitial(HashSet::new);

  public <T> T doPreventingRecursion(Key key, boolean memoize, Computable<T> computation) {
    if (!myInProgress.get().add(key)) return null;
    try {
      return computation.compute();
    }
    finally {
      myInProgress.get().remove(key);
    }
  }
}
