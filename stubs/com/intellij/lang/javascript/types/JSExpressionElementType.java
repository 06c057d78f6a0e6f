// Stand-in for the JavaScript plug-in's marker of expression element types.
package com.intellij.lang.javascript.types;

public interface JSExpressionElementType {
}
