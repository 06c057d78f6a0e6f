// Stand-in for the platform's debugger stack frame.
package com.intellij.xdebugger.frame;

public abstract class XStackFrame { }
