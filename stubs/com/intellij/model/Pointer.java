// Stand-in for the platform's pointer to a model object.
package com.intellij.model;

public interface Pointer<T> {
  T dereference();
}
