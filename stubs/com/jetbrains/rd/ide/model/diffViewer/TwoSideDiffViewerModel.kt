// Stand-in for the remote-development protocol's TwoSideDiffViewerModel.
package com.jetbrains.rd.ide.model.diffViewer

import com.jetbrains.rd.util.reactive.OptProperty

class TwoSideDiffViewerModel : DiffViewerModelBase() {
  val state = OptProperty<TwoSideState>()
}
