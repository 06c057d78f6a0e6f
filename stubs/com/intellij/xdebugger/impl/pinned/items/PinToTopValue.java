// Stand-in for the debugger framework's marker of values that may be pinned to the top.
package com.intellij.xdebugger.impl.pinned.items;

public interface PinToTopValue {
}
