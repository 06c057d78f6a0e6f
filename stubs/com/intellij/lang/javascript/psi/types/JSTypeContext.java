// Stand-in for the JavaScript plug-in's type context.
package com.intellij.lang.javascript.psi.types;

public enum JSTypeContext {
  INSTANCE, STATIC
}
