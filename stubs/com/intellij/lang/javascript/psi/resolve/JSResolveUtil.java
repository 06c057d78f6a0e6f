// Stand-in for the JavaScript plug-in's resolve helpers.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSTypeBaseImpl;
import com.intellij.util.ProcessingContext;

public final class JSResolveUtil {
  public static boolean isAssignableJSType(JSType expected, JSType actual, ProcessingContext context) {
    if (expected == null || actual == null) return true;
    return expected instanceof JSTypeBaseImpl base ? base.isDirectlyAssignableType(actual, context) : expected.equals(actual);
  }
}
