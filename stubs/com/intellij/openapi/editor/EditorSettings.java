// Stand-in for the platform editor's settings.
package com.intellij.openapi.editor;

public class EditorSettings {
  private boolean myLineNumbersShown;

  public boolean isLineNumbersShown() { return myLineNumbersShown; }

  public void setLineNumbersShown(boolean lineNumbersShown) { myLineNumbersShown = lineNumbersShown; }
}
