// Stand-in for the remote-development protocol's ResumeActionModel.
package com.jetbrains.rd.ide.model

class ResumeActionModel : DebuggerActionModelBase()
