// Stand-in for the remote-development protocol's base of debugger actions sent to the back end.
package com.jetbrains.rd.ide.model

abstract class DebuggerActionModelBase
