// Stand-in for the platform's text range.
package com.intellij.openapi.util;

public class TextRange {
  public static final TextRange EMPTY_RANGE = new TextRange(0, 0);
  private final int myStart;
  private final int myEnd;

  /**
   * No range check here; the platform rejects a negative start or a start past the end.
   */
  public TextRange(int start, int end) {
    myStart = start;
    myEnd = end;
  }

  public static TextRange create(int start, int end) { return new TextRange(start, end); }
  public static TextRange from(int offset, int length) { return new TextRange(offset, offset + length); }
  public static TextRange allOf(String s) { return new TextRange(0, s.length()); }

  public int getStartOffset() { return myStart; }
  public int getEndOffset() { return myEnd; }
  public int getLength() { return myEnd - myStart; }
  public boolean isEmpty() { return myStart >= myEnd; }
  public boolean contains(int offset) { return myStart <= offset && offset < myEnd; }
  public boolean contains(TextRange range) { return myStart <= range.myStart && range.myEnd <= myEnd; }
  public boolean containsOffset(int offset) { return myStart <= offset && offset <= myEnd; }
  public boolean intersects(TextRange range) { return Math.max(myStart, range.myStart) <= Math.min(myEnd, range.myEnd); }
  public String substring(String s) { return s.substring(myStart, myEnd); }
  public CharSequence subSequence(CharSequence s) { return s.subSequence(myStart, myEnd); }
  public TextRange shiftRight(int delta) { return new TextRange(myStart + delta, myEnd + delta); }
  public TextRange grown(int delta) { return new TextRange(myStart, myEnd + delta); }

  @Override
  public boolean equals(Object o) { return o instanceof TextRange r && r.myStart == myStart && r.myEnd == myEnd; }

  @Override
  public int hashCode() { return myStart * 31 + myEnd; }

  @Override
  public String toString() { return "(" + myStart + "," + myEnd + ")"; }
}
