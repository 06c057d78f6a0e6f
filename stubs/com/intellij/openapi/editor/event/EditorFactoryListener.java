// Stand-in for the platform's listener of editors created.
package com.intellij.openapi.editor.event;

public interface EditorFactoryListener {
  void editorCreated(EditorFactoryEvent event);
}
