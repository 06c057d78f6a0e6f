// Stand-in for the JavaScript plug-in's boolean type.
package com.intellij.lang.javascript.psi.types;

public class JSBooleanLiteralTypeImpl extends JSPrimitiveTypeImpl {
  public JSBooleanLiteralTypeImpl(boolean value, boolean primitive, JSTypeSource source) {
    super("boolean", source);
  }
}
