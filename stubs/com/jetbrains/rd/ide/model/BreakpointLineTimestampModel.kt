// Stand-in for the remote-development protocol's BreakpointLineTimestampModel.
package com.jetbrains.rd.ide.model

data class BreakpointLineTimestampModel(val line: Int) : ActionTimestampModel()
