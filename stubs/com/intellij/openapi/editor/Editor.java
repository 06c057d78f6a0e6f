// Stand-in for the platform's editor.
package com.intellij.openapi.editor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolder;

public interface Editor extends UserDataHolder {
  Document getDocument();
  Project getProject();

  default boolean isDisposed() { return false; }

  /**
   * Unlike the platform's non-null models, these defaults return null.
   */
  default EditorGutter getGutter() { return null; }

  default CaretModel getCaretModel() { return null; }

  default EditorSettings getSettings() { return null; }

  default FoldingModel getFoldingModel() { return null; }

  default ScrollingModel getScrollingModel() { return null; }
}
