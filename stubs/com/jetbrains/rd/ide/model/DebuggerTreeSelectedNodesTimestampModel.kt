// Stand-in for the remote-development protocol's DebuggerTreeSelectedNodesTimestampModel.
package com.jetbrains.rd.ide.model

data class DebuggerTreeSelectedNodesTimestampModel(val paths: List<List<String>>) : ActionTimestampModel()
