// Stand-in for the platform's lexer.
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;

/**
 * Declares no getState, getBufferEnd, getCurrentPosition or restore, which the platform's Lexer
 * has.
 */
public abstract class Lexer {
  public abstract void start(CharSequence buffer, int startOffset, int endOffset, int initialState);
  public abstract IElementType getTokenType();
  public abstract int getTokenStart();
  public abstract int getTokenEnd();
  public abstract void advance();
  public abstract CharSequence getBufferSequence();

  public void start(CharSequence buffer) { start(buffer, 0, buffer.length(), 0); }
  public String getTokenText() { return getBufferSequence().subSequence(getTokenStart(), getTokenEnd()).toString(); }
}
