// Stand-in for the JavaScript plug-in's PSI change helpers.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;

public final class JSChangeUtil {
  public static ASTNode createPropertyNameWithContext(String name, ASTNode context) {
    throw new UnsupportedOperationException();
  }
}
