// Stand-in for the remote-development protocol's GutterActiveLineTimestampModel.
package com.jetbrains.rd.ide.model

data class GutterActiveLineTimestampModel(val line: Int) : ActionTimestampModel()
