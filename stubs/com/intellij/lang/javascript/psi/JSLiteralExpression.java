// Stand-in for the JavaScript plug-in's PSI type.
package com.intellij.lang.javascript.psi;

public interface JSLiteralExpression extends JSExpression {

  default String getStringValue() {
    String text = getText();
    return text.length() >= 2 && (text.charAt(0) == '"' || text.charAt(0) == '\'') ? text.substring(1, text.length() - 1) : null;
  }
}
