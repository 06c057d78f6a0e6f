// Stand-in for the platform's lookup element.
package com.intellij.codeInsight.lookup;

public abstract class LookupElement {
  public abstract String getLookupString();

  @Override
  public String toString() { return getLookupString(); }
}
