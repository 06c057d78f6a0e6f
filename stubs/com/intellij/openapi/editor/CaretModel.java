// Stand-in for the platform editor's caret model.
package com.intellij.openapi.editor;

public interface CaretModel {
  int getOffset();
}
