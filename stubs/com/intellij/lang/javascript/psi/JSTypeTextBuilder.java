// Stand-in for the JavaScript plug-in's type text builder.
package com.intellij.lang.javascript.psi;

public class JSTypeTextBuilder {
  private final StringBuilder myText = new StringBuilder();

  public JSTypeTextBuilder append(String text) {
    myText.append(text);
    return this;
  }

  @Override
  public String toString() { return myText.toString(); }
}
