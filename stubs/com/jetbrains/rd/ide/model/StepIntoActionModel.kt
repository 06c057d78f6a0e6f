// Stand-in for the remote-development protocol's StepIntoActionModel.
package com.jetbrains.rd.ide.model

class StepIntoActionModel : DebuggerActionModelBase()
