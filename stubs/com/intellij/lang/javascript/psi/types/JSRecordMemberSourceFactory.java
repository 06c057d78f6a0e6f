// Stand-in for the JavaScript plug-in's member source factory.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.psi.PsiElement;

public final class JSRecordMemberSourceFactory {
  public static JSRecordType.MemberSource createSource(PsiElement element) {
    return new JSRecordType.MemberSource() {
      @Override
      public PsiElement getSingleElement() { return element; }
    };
  }
}
