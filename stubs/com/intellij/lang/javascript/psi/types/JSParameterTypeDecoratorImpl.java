// Stand-in for the JavaScript plug-in's parameter of a function type.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSParameterTypeDecorator;
import com.intellij.lang.javascript.psi.JSType;

public class JSParameterTypeDecoratorImpl implements JSParameterTypeDecorator {
  private final String myName;
  private final JSType myType;
  private final boolean myOptional;
  private final boolean myRest;

  public JSParameterTypeDecoratorImpl(String name, JSType type, boolean optional, boolean rest, boolean explicitlyDeclared) {
    myName = name;
    myType = type;
    myOptional = optional;
    myRest = rest;
  }

  @Override
  public String getName() { return myName; }

  @Override
  public JSType getSimpleType() { return myType; }

  @Override
  public boolean isOptional() { return myOptional; }

  @Override
  public boolean isRest() { return myRest; }
}
