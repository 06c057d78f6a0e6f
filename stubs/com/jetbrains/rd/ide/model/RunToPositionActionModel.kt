// Stand-in for the remote-development protocol's RunToPositionActionModel.
package com.jetbrains.rd.ide.model

class RunToPositionActionModel(val position: SourcePositionBase) : DebuggerActionModelBase()
