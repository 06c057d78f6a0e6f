// Stand-in for the platform's parse error element.
package com.intellij.psi.impl.source.tree;

import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.tree.IElementType;

public class PsiErrorElementImpl extends CompositeElement implements PsiErrorElement {
  /**
   * The platform uses TokenType.ERROR_ELEMENT, not its own type.
   */
  public static final IElementType ERROR_ELEMENT = new IElementType("ERROR_ELEMENT", null);
  private final String myDescription;

  public PsiErrorElementImpl(String description) {
    super(ERROR_ELEMENT);
    myDescription = description;
  }

  @Override public String getErrorDescription() { return myDescription; }
}
