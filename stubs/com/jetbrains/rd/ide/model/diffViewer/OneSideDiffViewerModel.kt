// Stand-in for the remote-development protocol's OneSideDiffViewerModel.
package com.jetbrains.rd.ide.model.diffViewer

import com.jetbrains.rd.util.reactive.OptProperty

class OneSideDiffViewerModel : DiffViewerModelBase() {
  val state = OptProperty<OneSideState>()
}
