// Stand-in for the JavaScript plug-in's type transformer.
package com.intellij.lang.javascript.psi;

public interface JSRecursiveTypeTransformer {
  JSType transform(JSType type);
}
