// Stand-in for the remote-development protocol's StepOutActionModel.
package com.jetbrains.rd.ide.model

class StepOutActionModel : DebuggerActionModelBase()
