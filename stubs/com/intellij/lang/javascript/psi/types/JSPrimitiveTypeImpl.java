// Stand-in for the JavaScript plug-in's primitive type.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSTypeTextBuilder;

public class JSPrimitiveTypeImpl extends JSTypeBaseImpl {
  private final String myName;

  public JSPrimitiveTypeImpl(String name, JSTypeSource source) {
    super(source);
    myName = name;
  }

  @Override
  protected void buildTypeTextImpl(TypeTextFormat format, JSTypeTextBuilder builder) {
    builder.append(myName);
  }
}
