// Stand-in for the platform's condition.
package com.intellij.openapi.util;

public interface Condition<T> {
  boolean value(T t);
}
