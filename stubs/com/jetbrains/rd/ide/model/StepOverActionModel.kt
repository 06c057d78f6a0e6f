// Stand-in for the remote-development protocol's StepOverActionModel.
package com.jetbrains.rd.ide.model

class StepOverActionModel : DebuggerActionModelBase()
