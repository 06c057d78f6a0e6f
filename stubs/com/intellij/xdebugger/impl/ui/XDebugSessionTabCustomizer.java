// Stand-in for the debugger framework's session tab customizer.
package com.intellij.xdebugger.impl.ui;

public interface XDebugSessionTabCustomizer {
  default boolean allowFramesViewCustomization() { return false; }

  default String getDefaultFramesViewKey() { return null; }
}
