// Stand-in for the JavaScript plug-in's function type.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSFunctionType;
import com.intellij.lang.javascript.psi.JSParameterTypeDecorator;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;

import java.util.List;

public class JSFunctionTypeImpl extends JSTypeBaseImpl implements JSFunctionType {
  private final List<? extends JSParameterTypeDecorator> myParameters;
  private final JSType myReturnType;

  public JSFunctionTypeImpl(JSTypeSource source, List<? extends JSParameterTypeDecorator> parameters, JSType returnType) {
    super(source);
    myParameters = parameters;
    myReturnType = returnType;
  }

  @Override
  public List<? extends JSParameterTypeDecorator> getParameters() { return myParameters; }

  @Override
  public JSType getReturnType() { return myReturnType; }

  @Override
  protected void buildTypeTextImpl(TypeTextFormat format, JSTypeTextBuilder builder) {
    // The type text is always just "function" in this stub, whereas the plug-in spells out
    // parameters and return type.
    builder.append("function");
  }
}
