// Stand-in for the JavaScript plug-in's function expression PSI.
package com.intellij.lang.javascript.psi;

public interface JSFunctionExpression extends JSFunction, JSExpression {
}
