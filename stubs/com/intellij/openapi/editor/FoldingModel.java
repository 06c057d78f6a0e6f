// Stand-in for the platform editor's folding model: keeps the regions added.
package com.intellij.openapi.editor;

import java.util.ArrayList;
import java.util.List;

public class FoldingModel {
  private final List<FoldRegion> myRegions = new ArrayList<>();

  /**
   * Ignores placeholderText and never returns null, unlike the platform.
   */
  public FoldRegion addFoldRegion(int startOffset, int endOffset, String placeholderText) {
    FoldRegion region = new FoldRegion(startOffset, endOffset);
    myRegions.add(region);
    return region;
  }

  public FoldRegion[] getAllFoldRegions() { return myRegions.toArray(new FoldRegion[0]); }

  public void runBatchFoldingOperation(Runnable operation) { operation.run(); }
}
