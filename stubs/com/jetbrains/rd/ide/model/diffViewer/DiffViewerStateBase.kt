// Stand-in for the remote-development protocol's DiffViewerStateBase.
package com.jetbrains.rd.ide.model.diffViewer

abstract class DiffViewerStateBase
