// Stand-in for the platform's element type.
package com.intellij.psi.tree;

import com.intellij.lang.Language;

public class IElementType {
  private final String myDebugName;
  private final Language myLanguage;

  /**
   * Unlike the platform, assigns no registry index.
   */
  public IElementType(String debugName, Language language) {
    myDebugName = debugName;
    myLanguage = language;
  }

  public Language getLanguage() { return myLanguage; }
  public String getDebugName() { return myDebugName; }

  @Override
  public String toString() { return myDebugName; }
}
