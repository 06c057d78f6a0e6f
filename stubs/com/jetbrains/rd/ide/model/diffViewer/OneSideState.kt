// Stand-in for the remote-development protocol's OneSideState.
package com.jetbrains.rd.ide.model.diffViewer

data class OneSideState(val offset: Int) : DiffViewerStateBase()
