// Stand-in for the platform's mutable reference.
package com.intellij.openapi.util;

public class Ref<T> {
  private T myValue;

  public static <T> Ref<T> create() { return new Ref<>(); }

  public T get() { return myValue; }

  public void set(T value) { myValue = value; }
}
