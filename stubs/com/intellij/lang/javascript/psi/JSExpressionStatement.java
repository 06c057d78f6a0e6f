// Stand-in for the JavaScript plug-in's PSI type.
package com.intellij.lang.javascript.psi;

public interface JSExpressionStatement extends JSStatement {
}
