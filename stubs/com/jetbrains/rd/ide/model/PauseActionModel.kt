// Stand-in for the remote-development protocol's PauseActionModel.
package com.jetbrains.rd.ide.model

class PauseActionModel : DebuggerActionModelBase()
