// Stand-in for the VCS API's diff processor over the changes of a view.
package com.intellij.openapi.vcs.changes;

import com.intellij.diff.editor.DiffEditorViewer;
import java.util.List;

public abstract class ChangeViewDiffRequestProcessor implements DiffEditorViewer {
  public abstract List<Object> iterateAllChanges();

  public abstract Object getCurrentChange();

  public abstract Object getActiveViewer();
}
