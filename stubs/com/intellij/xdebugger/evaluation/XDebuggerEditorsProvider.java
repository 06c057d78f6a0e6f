// Stand-in for the debugger framework's expression editors provider.
package com.intellij.xdebugger.evaluation;

public abstract class XDebuggerEditorsProvider {
}
