// Stand-in for the diff API's two-side text viewer.
package com.intellij.diff.tools.util.side;

import com.intellij.diff.util.Side;
import com.intellij.openapi.editor.Editor;

public abstract class TwosideTextDiffViewer {
  public abstract Side getCurrentSide();

  public abstract Editor getCurrentEditor();
}
