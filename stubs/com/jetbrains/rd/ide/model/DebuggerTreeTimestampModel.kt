// Stand-in for the remote-development protocol's DebuggerTreeTimestampModel.
package com.jetbrains.rd.ide.model

data class DebuggerTreeTimestampModel(val globalSessionId: String) : ActionTimestampModel()
