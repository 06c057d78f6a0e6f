// Stand-in for the platform's cached value provider.
package com.intellij.psi.util;

public interface CachedValueProvider<T> {
  Result<T> compute();

  final class Result<T> {
    private final T myValue;
    private final Object[] myDependencies;

    private Result(T value, Object[] dependencies) {
      myValue = value;
      myDependencies = dependencies;
    }

    public T getValue() { return myValue; }

    public Object[] getDependencyItems() { return myDependencies; }

    public static <T> Result<T> create(T value, Object... dependencies) { return new Result<>(value, dependencies); }
  }
}
