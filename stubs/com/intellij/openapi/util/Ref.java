// Stand-in for the platform's mutable reference holder.
package com.intellij.openapi.util;

public class Ref<T> {
  private T myValue;

  public Ref() { }
  public Ref(T value) { myValue = value; }

  public T get() { return myValue; }
  public void set(T value) { myValue = value; }
}
