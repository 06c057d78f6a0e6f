// Stand-in for the JavaScript plug-in's type hash helper.
package com.intellij.lang.javascript.ecmascript6.types;

import com.intellij.lang.javascript.psi.JSType;

public final class JSTypeHashCodeUtil {
  public static int getHashCodeSafe(JSType type) { return type == null ? 0 : type.hashCode(); }
}
