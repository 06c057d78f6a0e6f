// Stand-in for the remote-development protocol's DiffViewerModelBase.
package com.jetbrains.rd.ide.model.diffViewer

abstract class DiffViewerModelBase
