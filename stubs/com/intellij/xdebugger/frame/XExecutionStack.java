// Stand-in for the platform's debugger execution stack.
package com.intellij.xdebugger.frame;

public abstract class XExecutionStack { }
