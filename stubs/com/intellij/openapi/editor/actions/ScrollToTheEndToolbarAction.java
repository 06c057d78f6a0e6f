// Stand-in for the platform's "scroll to the end" console action.
package com.intellij.openapi.editor.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.editor.Editor;

public class ScrollToTheEndToolbarAction extends AnAction {
  private final Editor myEditor;

  public ScrollToTheEndToolbarAction(Editor editor) { myEditor = editor; }

  @Override
  public void actionPerformed(AnActionEvent e) { }
}
