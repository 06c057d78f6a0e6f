// Stand-in for the debugger framework's utilities.
package com.intellij.xdebugger.impl;

import com.intellij.openapi.actionSystem.DataKey;

public final class XDebuggerUtilImpl {
  public static final DataKey<Integer> LINE_NUMBER = DataKey.create("x.debugger.line.number");
}
