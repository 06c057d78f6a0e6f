// Stand-in for the JavaScript plug-in's record type.
package com.intellij.lang.javascript.psi;

import java.util.List;

public interface JSRecordType extends JSType {
  List<TypeMember> getTypeMembers();

  interface MemberSource {
    default com.intellij.psi.PsiElement getSingleElement() { return null; }
  }

  interface TypeMember {
    default int getMemberHashCode() { return hashCode(); }
    default MemberSource getMemberSource() { return null; }
  }

  interface PropertySignature extends TypeMember {
    String getMemberName();
    JSType getJSType();
    boolean isOptional();
  }

  interface FunctionMember extends TypeMember {
  }
}
