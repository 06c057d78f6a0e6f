// Stand-in for the diff API's side of a two-side viewer.
package com.intellij.diff.util;

public enum Side {
  LEFT, RIGHT;

  public int getIndex() { return ordinal(); }
}
