// Stand-in for the JavaScript plug-in's function member of a record type.
package com.intellij.lang.javascript.psi.types.recordImpl;

import com.intellij.lang.javascript.psi.JSFunctionType;
import com.intellij.lang.javascript.psi.JSRecordType;

public class FunctionSignatureImpl extends PropertySignatureImpl implements JSRecordType.FunctionMember {
  public FunctionSignatureImpl(String name, JSFunctionType type, boolean optional, boolean isConst) {
    super(name, type, optional, isConst);
  }
}
