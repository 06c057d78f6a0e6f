// Stand-in for the platform's event of an editor created.
package com.intellij.openapi.editor.event;

import com.intellij.openapi.editor.Editor;

public class EditorFactoryEvent {
  private final Editor myEditor;

  public EditorFactoryEvent(Editor editor) { myEditor = editor; }

  public Editor getEditor() { return myEditor; }
}
