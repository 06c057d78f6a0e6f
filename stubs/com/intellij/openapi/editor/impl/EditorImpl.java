// Stand-in for the platform's editor implementation.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Editor;

public interface EditorImpl extends Editor {
  default void reinitSettings() {
  }
}
