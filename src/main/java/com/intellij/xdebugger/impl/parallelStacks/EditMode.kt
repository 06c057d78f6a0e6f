package com.intellij.xdebugger.impl.parallelStacks

import y.base.Node

/**
 * View mode of the parallel stacks graph: hovering a frame row shows its full text, a click on a row selects that frame
 * and hands it to the view's frame refresher, a left drag scrolls the view within the tree bounds.
 */
class EditMode(private val view: ParallelStacksView, private val graphView: ParallelStacksView.UpdatableGraph2DView) :
  y.view.EditMode(graphView) {
  private var pressX = 0.0
  private var pressY = 0.0

  private fun frameRealizerAt(x: Double, y: Double): FrameRealizer? {
    val node: Node = getHitInfo(x, y).hitNode ?: return null
    return graph2D.getRealizer(node) as? FrameRealizer
  }

  override fun mouseMoved(x: Double, y: Double) {
    val realizer = frameRealizerAt(x, y)
    if (realizer == null) {
      view.clearWideFrameHint()
      return
    }
    view.clearWideFrameHint()
    view.setWideFrameHintIndex(realizer, realizer.rowAt(x, y))
    graphView.repaintNode(realizer)
  }

  override fun mouseClicked(x: Double, y: Double) {
    val realizer = frameRealizerAt(x, y) ?: return
    val row = realizer.rowAt(x, y)
    if (row < 0) return
    realizer.renderer.table.setRowSelectionInterval(row, row)
    view.frameRefresher(realizer.data.frames[row])
    graphView.repaintNode(realizer)
  }

  override fun mousePressedLeft(x: Double, y: Double) {
    pressX = x
    pressY = y
  }

  override fun mouseDraggedLeft(x: Double, y: Double) {
    val viewPoint = graphView.viewPoint2D
    graphView.setBoundedViewPoint2D(view.treeBounds, viewPoint.x + pressX - x, viewPoint.y + pressY - y)
    graphView.updateView()
  }
}
