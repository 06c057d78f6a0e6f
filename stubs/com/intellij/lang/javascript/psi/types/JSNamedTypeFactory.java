// Stand-in for the JavaScript plug-in's named type factory.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public final class JSNamedTypeFactory {
  public static JSType createNumberPrimitiveType(JSTypeSource source) { return new JSPrimitiveTypeImpl("number", source); }

  public static JSType createStringPrimitiveType(JSTypeSource source) { return new JSPrimitiveTypeImpl("string", source); }
}
