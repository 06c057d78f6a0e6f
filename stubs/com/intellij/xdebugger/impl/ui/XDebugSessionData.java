// Stand-in for the debugger framework's data kept with a session tab.
package com.intellij.xdebugger.impl.ui;

import com.intellij.openapi.actionSystem.DataKey;

public class XDebugSessionData {
  public static final DataKey<XDebugSessionData> DATA_KEY = DataKey.create("XDebugSessionData");
  private boolean myBreakpointsMuted;

  public boolean isBreakpointsMuted() { return myBreakpointsMuted; }

  public void setBreakpointsMuted(boolean muted) { myBreakpointsMuted = muted; }
}
