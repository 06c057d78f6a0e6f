// Stand-in for the remote-development protocol's DiffRequestChainModel.
package com.jetbrains.rd.ide.model.diffViewer

import com.jetbrains.rd.util.reactive.OptProperty

class DiffRequestChainModel {
  val index = OptProperty<Int>()
  val viewer = OptProperty<DiffViewerModelBase>()
}
