package com.intellij.database.util.common;

import java.util.Collection;
import java.util.Objects;

public final class CollectionFun {
  private CollectionFun() { }

  // True when the collection is not empty and every item equals the value.
  public static <T> boolean containsOnly(Collection<? extends T> collection, T value) {
    if (collection.isEmpty()) return false;
    for (T item : collection) {
      if (!Objects.equals(item, value)) return false;
    }
    return true;
  }
}
