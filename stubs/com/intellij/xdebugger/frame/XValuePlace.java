// Stand-in for the debugger framework's place a value is shown in.
package com.intellij.xdebugger.frame;

public enum XValuePlace { TREE, TOOLTIP }
