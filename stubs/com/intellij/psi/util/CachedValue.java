// Stand-in for the platform's cached value.
package com.intellij.psi.util;

public interface CachedValue<T> {
  T getValue();
}
