// Stand-in for the platform editor's caret model.
package com.intellij.openapi.editor;

public interface CaretModel {
  int getOffset();

  default void moveToOffset(int offset) { throw new UnsupportedOperationException(); }
}
