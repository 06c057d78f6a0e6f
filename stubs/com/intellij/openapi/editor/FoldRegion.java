// Stand-in for the platform editor's fold region: a range, expanded or collapsed.
package com.intellij.openapi.editor;

import com.intellij.openapi.util.TextRange;

public class FoldRegion implements RangeMarker {
  private final TextRange myRange;
  private boolean myExpanded = true;

  public FoldRegion(int startOffset, int endOffset) { myRange = new TextRange(startOffset, endOffset); }

  @Override
  public TextRange getTextRange() { return myRange; }

  public boolean isExpanded() { return myExpanded; }

  public void setExpanded(boolean expanded) { myExpanded = expanded; }
}
