// Stand-in for the diff API's file editor around a diff viewer.
package com.intellij.diff.editor;

import com.intellij.openapi.fileEditor.FileEditor;

public class DiffEditorViewerFileEditor implements FileEditor {
  private final DiffEditorViewer myEditorViewer;

  public DiffEditorViewerFileEditor(DiffEditorViewer editorViewer) { myEditorViewer = editorViewer; }

  public DiffEditorViewer getEditorViewer() { return myEditorViewer; }
}
