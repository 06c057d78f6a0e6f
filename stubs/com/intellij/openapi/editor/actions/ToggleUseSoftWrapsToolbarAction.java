// Stand-in for the platform's soft-wraps toggle of a console.
package com.intellij.openapi.editor.actions;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.editor.Editor;

public class ToggleUseSoftWrapsToolbarAction extends ToggleAction {
  private final Editor myEditor;
  private boolean mySelected;

  public ToggleUseSoftWrapsToolbarAction(Editor editor) { myEditor = editor; }

  @Override
  public boolean isSelected(AnActionEvent e) { return mySelected; }

  /**
   * Only stores the flag; the editor's soft wraps stay unchanged.
   */
  @Override
  public void setSelected(AnActionEvent e, boolean state) { mySelected = state; }
}
