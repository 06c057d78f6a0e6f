// Stand-in for the JavaScript plug-in's PSI type.
package com.intellij.lang.javascript.psi;

public interface JSArrayLiteralExpression extends JSExpression {

  default JSExpression[] getExpressions() {
    return java.util.Arrays.stream(getChildren()).filter(c -> c instanceof JSExpression).toArray(JSExpression[]::new);
  }
}
