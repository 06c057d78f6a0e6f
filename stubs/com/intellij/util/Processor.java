// Stand-in for the platform's processor: false stops.
package com.intellij.util;

public interface Processor<T> {
  boolean process(T t);
}
