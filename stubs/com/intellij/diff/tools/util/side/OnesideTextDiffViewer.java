// Stand-in for the diff API's one-side text viewer.
package com.intellij.diff.tools.util.side;

import com.intellij.openapi.editor.Editor;

public abstract class OnesideTextDiffViewer {
  public abstract Editor getEditor();
}
