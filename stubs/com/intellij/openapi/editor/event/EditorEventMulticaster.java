// Stand-in for the platform's editor event multicaster.
package com.intellij.openapi.editor.event;

import com.intellij.openapi.Disposable;

public interface EditorEventMulticaster {
  void addDocumentListener(DocumentListener listener);

  default void addDocumentListener(DocumentListener listener, Disposable parent) { addDocumentListener(listener); }
}
