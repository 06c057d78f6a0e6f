// Stand-in for the JavaScript plug-in's PSI type.
package com.intellij.lang.javascript.psi;

public interface JSReferenceExpression extends JSExpression {
  default String getReferenceName() { return getText(); }
}
