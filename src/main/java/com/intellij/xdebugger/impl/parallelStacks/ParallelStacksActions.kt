/*
 * Actions acting on view.graphView: stepwise zoom around the visible centre, actual size, fit,
 * layout toggle, jump to the active thread, and scrolling. All of them are DumbAware, so they stay
 * available while indexing runs.
 */
package com.intellij.xdebugger.impl.parallelStacks

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.DumbAware
import java.awt.Point
import javax.swing.Icon

/**
 * Zooming in multiplies by 1.25 and zooming out divides by it, so a zoom of 1.0 goes to 1.25, then
 * 1.5625, and back.
 */
private const val ZOOM_STEP = 1.25
private const val MOVE_STEP = 50.0

/**
 * Centre of the view component in screen pixels, used as the fixed point while zooming.
 */
private fun ParallelStacksView.viewCenter() = Point(graphView.width / 2, graphView.height / 2)

class ZoomInAction(private val view: ParallelStacksView, text: String, description: String, icon: Icon) :
  AnAction(text, description, icon), DumbAware {
  override fun actionPerformed(e: AnActionEvent) = view.graphView.zoomView(view.graphView.zoom * ZOOM_STEP, view.viewCenter())
}

class ZoomOutAction(private val view: ParallelStacksView, text: String, description: String, icon: Icon) :
  AnAction(text, description, icon), DumbAware {
  override fun actionPerformed(e: AnActionEvent) = view.graphView.zoomView(view.graphView.zoom / ZOOM_STEP, view.viewCenter())
}

class ActualSizeAction(private val view: ParallelStacksView, text: String, description: String, icon: Icon) :
  AnAction(text, description, icon), DumbAware {
  /**
   * A zoom of 1.0 draws one world unit per pixel.
   */
  override fun actionPerformed(e: AnActionEvent) = view.graphView.zoomView(1.0, view.viewCenter())
}

/**
 * Zooms out to the smallest zoom the view allows (the whole tree fits) and centres the tree.
 */
class FitContentAction(private val view: ParallelStacksView, text: String, description: String, icon: Icon) :
  AnAction(text, description, icon), DumbAware {
  override fun actionPerformed(e: AnActionEvent) {
    val graphView = view.graphView
    graphView.zoomView(0.0)
    val bounds = view.treeBounds
    // The view spans width / zoom world units, so subtracting half of that from the tree centre
    // puts the centre in the middle: a width of 800 at zoom 0.5 gives centreX - 800.
    graphView.setBoundedViewPoint2D(bounds, bounds.centerX - graphView.width / graphView.zoom / 2,
                                    bounds.centerY - graphView.height / graphView.zoom / 2)
    graphView.updateView()
  }
}

/**
 * Switches between the collapsed and the expanded layout and lays the tree out again, keeping the position.
 */
class ToggleCollapseTreeAction(private val view: ParallelStacksView, text: String, description: String, icon: Icon) :
  AnAction(text, description, icon), DumbAware {
  override fun actionPerformed(e: AnActionEvent) {
    view.collapseTree = !view.collapseTree
    view.graphView.updateUI()
    view.graphView.updateView()
  }
}

class ZoomToActiveFrameAction(private val view: ParallelStacksView, text: String, description: String, icon: Icon) :
  AnAction(text, description, icon), DumbAware {
  override fun actionPerformed(e: AnActionEvent) = view.showActiveThread()
}

/**
 * Scrolls the view by one step of screen pixels in the given direction, within the tree bounds.
 */
class MoveAction(private val view: ParallelStacksView, private val dx: Int, private val dy: Int) : AnAction(), DumbAware {
  override fun actionPerformed(e: AnActionEvent) {
    val graphView = view.graphView
    val viewPoint = graphView.viewPoint2D
    // Dividing by the zoom keeps each step at 50 screen pixels; at zoom 2 it moves 25 world units.
    graphView.setBoundedViewPoint2D(view.treeBounds, viewPoint.x + dx * MOVE_STEP / graphView.zoom,
                                    viewPoint.y + dy * MOVE_STEP / graphView.zoom)
    graphView.updateView()
  }
}
