// Stand-in for the JavaScript plug-in's call signature of a record type.
package com.intellij.lang.javascript.psi.types.recordImpl;

import com.intellij.lang.javascript.psi.JSFunctionType;
import com.intellij.lang.javascript.psi.JSRecordType;

public interface CallSignatureCommonImpl extends JSRecordType.TypeMember {
  boolean hasNew();
  JSFunctionType getFunctionType();
}
