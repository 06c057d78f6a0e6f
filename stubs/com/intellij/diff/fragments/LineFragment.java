// Stand-in for the platform's diff fragment: a changed run of whole lines, as offsets into both texts.
package com.intellij.diff.fragments;

public class LineFragment {
  private final int myStartOffset1, myEndOffset1, myStartOffset2, myEndOffset2;

  public LineFragment(int startOffset1, int endOffset1, int startOffset2, int endOffset2) {
    myStartOffset1 = startOffset1;
    myEndOffset1 = endOffset1;
    myStartOffset2 = startOffset2;
    myEndOffset2 = endOffset2;
  }

  public int getStartOffset1() { return myStartOffset1; }
  public int getEndOffset1() { return myEndOffset1; }
  public int getStartOffset2() { return myStartOffset2; }
  public int getEndOffset2() { return myEndOffset2; }
}
