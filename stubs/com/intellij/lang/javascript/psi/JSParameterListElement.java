// Stand-in for the JavaScript plug-in's parameter PSI.
package com.intellij.lang.javascript.psi;

public interface JSParameterListElement extends JSVariable {
  default boolean isOptional() { return false; }
  default boolean isRest() { return false; }
}
