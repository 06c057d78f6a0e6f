package com.intellij.xdebugger.impl.parallelStacks

import com.intellij.util.ui.StatusText

/**
 * Shown while the view's graph has no nodes.
 */
class EmptyStatusText(private val view: ParallelStacksView.UpdatableGraph2DView) : StatusText(view) {
  override fun isStatusVisible(): Boolean = view.graph.isEmpty
}
