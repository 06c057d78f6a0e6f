// Stand-in for the platform's cached value provider.
package com.intellij.psi.util;

public interface CachedValueProvider<T> {
  Result<T> compute();

  final class Result<T> {
    private final T myValue;

    private Result(T value) { myValue = value; }

    public T getValue() { return myValue; }

    public static <T> Result<T> create(T value, Object... dependencies) { return new Result<>(value); }
  }
}
