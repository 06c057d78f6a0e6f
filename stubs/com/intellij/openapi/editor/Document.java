// Stand-in for the platform's document.
package com.intellij.openapi.editor;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;

public interface Document extends UserDataHolder {
  String getText();
  CharSequence getCharsSequence();
  int getTextLength();
  int getLineCount();
  int getLineNumber(int offset);
  int getLineStartOffset(int line);
  int getLineEndOffset(int line);
  void insertString(int offset, CharSequence s);
  void deleteString(int startOffset, int endOffset);
  void replaceString(int startOffset, int endOffset, CharSequence s);
  void setText(CharSequence text);
  long getModificationStamp();

  default String getText(TextRange range) { return range.substring(getText()); }
  default CharSequence getImmutableCharSequence() { return getText(); }
  /**
   * The marker keeps its offsets through later edits; the platform's markers shift with changes.
   */
  default RangeMarker createRangeMarker(int startOffset, int endOffset) { TextRange range = new TextRange(startOffset, endOffset); return () -> range; }
}
