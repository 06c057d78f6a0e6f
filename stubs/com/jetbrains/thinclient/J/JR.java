// Stand-in for the thin client's obfuscated check that decides whether a temporary breakpoint may be put: the host's answer, no by default.
package com.jetbrains.thinclient.J;

public final class JR {
  public static final JR z = new JR();
  private volatile boolean myAnswer;

  public boolean H() { return myAnswer; }

  public void setAnswer(boolean answer) { myAnswer = answer; }
}
