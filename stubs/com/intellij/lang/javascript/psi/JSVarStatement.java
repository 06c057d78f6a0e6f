// Stand-in for the JavaScript plug-in's variable statement PSI.
package com.intellij.lang.javascript.psi;

public interface JSVarStatement extends JSStatement {
}
