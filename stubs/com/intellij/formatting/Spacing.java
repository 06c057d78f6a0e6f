// Stand-in for the platform's formatter spacing between two adjacent blocks.
package com.intellij.formatting;

public final class Spacing {
  private final int myMinSpaces, myMaxSpaces, myMinLineFeeds, myKeepBlankLines;
  private final boolean myKeepLineBreaks;

  private Spacing(int minSpaces, int maxSpaces, int minLineFeeds, boolean keepLineBreaks, int keepBlankLines) {
    myMinSpaces = minSpaces;
    myMaxSpaces = Math.max(minSpaces, maxSpaces);
    myMinLineFeeds = minLineFeeds;
    myKeepLineBreaks = keepLineBreaks;
    myKeepBlankLines = keepBlankLines;
  }

  public static Spacing createSpacing(int minSpaces, int maxSpaces, int minLineFeeds, boolean keepLineBreaks, int keepBlankLines) {
    return new Spacing(minSpaces, maxSpaces, minLineFeeds, keepLineBreaks, keepBlankLines);
  }

  public int getMinSpaces() { return myMinSpaces; }
  public int getMaxSpaces() { return myMaxSpaces; }
  public int getMinLineFeeds() { return myMinLineFeeds; }
  public boolean shouldKeepLineFeeds() { return myKeepLineBreaks; }
  public int getKeepBlankLines() { return myKeepBlankLines; }
}
