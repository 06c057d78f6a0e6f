// Stand-in for the remote-development protocol's TwoSideState.
package com.jetbrains.rd.ide.model.diffViewer

data class TwoSideState(val side: Int, val offset: Int) : DiffViewerStateBase()
