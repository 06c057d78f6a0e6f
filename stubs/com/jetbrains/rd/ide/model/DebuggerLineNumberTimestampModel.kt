// Stand-in for the remote-development protocol's DebuggerLineNumberTimestampModel.
package com.jetbrains.rd.ide.model

data class DebuggerLineNumberTimestampModel(val line: Int) : ActionTimestampModel()
