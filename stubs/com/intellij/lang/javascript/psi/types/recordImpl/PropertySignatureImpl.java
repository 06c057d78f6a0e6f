// Stand-in for the JavaScript plug-in's property member of a record type.
package com.intellij.lang.javascript.psi.types.recordImpl;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSTypeSource;

import java.util.Objects;

public class PropertySignatureImpl implements JSRecordType.PropertySignature {
  private final String myName;
  private final JSType myType;
  private final boolean myOptional;

  public PropertySignatureImpl(String name, JSType type, boolean optional, boolean isConst) {
    myName = name;
    myType = type;
    myOptional = optional;
  }

  @Override
  public String getMemberName() { return myName; }

  @Override
  public JSType getJSType() { return myType; }

  @Override
  public boolean isOptional() { return myOptional; }

  public JSTypeSource getSource() { return null; }

  @Override
  public int getMemberHashCode() { return Objects.hash(myName, myOptional); }
}
