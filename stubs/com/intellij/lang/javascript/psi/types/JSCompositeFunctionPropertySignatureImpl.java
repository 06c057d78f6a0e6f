// Stand-in for the JavaScript plug-in's overloaded function member.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;

import java.util.List;

public abstract class JSCompositeFunctionPropertySignatureImpl implements JSRecordType.PropertySignature {
  public abstract List<JSRecordType.TypeMember> getMembers();
}
