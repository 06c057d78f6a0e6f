// Stand-in for the platform editor's scrolling model: keeps the vertical scroll offset.
package com.intellij.openapi.editor;

public class ScrollingModel {
  private int myVerticalScrollOffset;

  public int getVerticalScrollOffset() { return myVerticalScrollOffset; }

  public void scrollVertically(int scrollOffset) { myVerticalScrollOffset = scrollOffset; }
}
