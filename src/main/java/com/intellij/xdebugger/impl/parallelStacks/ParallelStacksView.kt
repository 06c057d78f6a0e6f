/*
 * Shows a debugger's thread stacks as a zoomable, read-only tree graph, and keeps an overlay over
 * it while the debuggee is running or while threads are being fetched. The caller feeds a prefix
 * tree of frames to resume(). It turns chains of frames shared by the same threads into single
 * multi-frame nodes, lays them out, computes treeBounds and positions the viewport. Every zoom and
 * scroll goes through setBoundedViewPoint2D, which clamps the view to treeBounds plus a 5% margin.
 * pause(), showLoadingScreen() and resume() share one Swing Timer and the overlay flags, so each
 * of them first drops the timer's old listeners.
 */
package com.intellij.xdebugger.impl.parallelStacks

import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionPopupMenu
import com.intellij.openapi.actionSystem.CustomShortcutSet
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.KeyboardShortcut
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.util.NlsContexts
import com.intellij.openapi.util.NlsSafe
import com.intellij.openapi.util.registry.Registry
import com.intellij.ui.ExperimentalUI
import com.intellij.ui.LightweightHint
import com.intellij.ui.SimpleColoredComponent
import com.intellij.ui.SimpleTextAttributes
import com.intellij.util.ui.ComponentWithEmptyText
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.StatusText
import com.intellij.util.ui.UIUtil
import com.intellij.util.ui.components.BorderLayoutPanel
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.frame.XExecutionStack
import com.intellij.xdebugger.frame.XStackFrame
import icons.PlatformDebuggerParallelStacksIcons
import java.awt.AWTEvent
import java.awt.AlphaComposite
import java.awt.Dimension
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.Point
import java.awt.RenderingHints
import java.awt.event.ActionEvent
import java.awt.event.InputEvent
import java.awt.event.KeyEvent
import java.awt.event.MouseEvent
import java.awt.geom.Point2D
import java.awt.geom.Rectangle2D
import javax.swing.JComponent
import javax.swing.JLayer
import javax.swing.ScrollPaneConstants
import javax.swing.Timer
import javax.swing.plaf.LayerUI
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import y.base.Node
import y.view.Arrow
import y.view.DefaultBackgroundRenderer
import y.view.DefaultGraph2DRenderer
import y.view.EdgeRealizer
import y.view.Graph2D
import y.view.Graph2DView
import y.view.LineType
import y.view.NodeRealizer
import y.view.PolyLineEdgeRealizer

class ParallelStacksView(
  val session: XDebugSession,
  val frameRefresher: (XStackFrame) -> Unit
) {
  val graph: Graph2D = Graph2D()
  /**
   * Thread-id to position map handed to StackTreeLayouter; it survives a resume() that keeps
   * position and is cleared otherwise.
   */
  private val predefinedOrder: HashMap<Long, Int> = HashMap()
  private val mainPanel: BorderLayoutPanel = BorderLayoutPanel()
  /**
   * World bounds of the laid-out visible nodes, with the invisible root left out; stays at zero
   * size until the first layout.
   */
  internal var treeBounds: Rectangle2D = Rectangle2D.Double(0.0, 0.0, 0.0, 0.0)
  /**
   * Passed to StackTreeLayouter on every layout.
   */
  var collapseTree: Boolean = true
  private val layer: JLayer<JComponent>
  private val overlayUI = OverlayUI()
  private val timer = Timer(500, ::onTimerTick)
  /**
   * Set by pause(); resume() compares against it to decide whether to keep the current view. Zero
   * means pause() was never called, so that check fails.
   */
  private var lastPauseMillis: Long = 0
  var isStopped: Boolean = true
  /**
   * Full-text hint for one frame row, painted over the graph by UpdatableGraph2DView in world
   * coordinates.
   */
  private var wideFrameHint: WideFrameHint? = null
  var threadListHint: LightweightHint? = null
  val graphView: UpdatableGraph2DView
  fun getMainComponent(): JComponent {
    return layer
  }

  /**
   * Returns the zoom at which the whole tree plus a 5% margin fits the given size, capped at 1.0
   * and floored at 0.1. Example: width 800 and tree width 2000 give d = 2100, so zoom = 800/2100 ≈
   * 0.38. If the tree is already smaller than the view, that axis yields 1.0.
   */
  private fun getMinZoomFactor(width: Int = graphView.width, height: Int = graphView.height): Double {
    fun calculateZoom(x: Int, d: Double): Double {
      return if (abs(d) < abs(x) || abs(d) < 1) 1.0 else x / d
    }

    return (minOf(calculateZoom(width, treeBounds.width * 1.05), calculateZoom(height, treeBounds.height * 1.05), 1.0)).coerceAtLeast(0.1)
  }

  /**
   * Resets zoom to 1.0 and centres the view on the last active frame.
   */
  fun showActiveThread() {
    zoomToActiveFrame()
    graphView.updateView()
  }

  /**
   * Draws nothing; it links the invisible common root to the top-level nodes so the layouter sees
   * one tree.
   */
  private class InvisibleEdgeRealizer : PolyLineEdgeRealizer() {
    override fun paint(gfx: Graphics2D?) {
    }

    override fun paintSloppy(gfx: Graphics2D?) {
    }
  }

  /**
   * Zero-size placeholder for the common root; it paints nothing and is skipped when treeBounds is
   * computed.
   */
  private class InvisibleNodeRealizer : NodeRealizer() {
    override fun createCopy(realizer: NodeRealizer): NodeRealizer {
      return realizer
    }

    override fun paintNode(gfx: Graphics2D?) {
    }

    override fun paintSloppy(gfx: Graphics2D?) {
    }
  }

  /**
   * While active, it swallows every input event except mouse releases and paints a translucent
   * veil with a centred message over the panel.
   */
  private class OverlayUI : LayerUI<JComponent>() {
    var isActive: Boolean = false
      set(value) {
        field = value
        if (!value) {
          isLoading = false
        }
      }
    var isLoading: Boolean = false
    override fun eventDispatched(e: AWTEvent, l: JLayer<out JComponent>) {
      if (isActive) {
        (e as? InputEvent)?.let {
          // Mouse releases pass through, presumably so a drag or press that started before
          // activation can still finish.
          if (it.id != MouseEvent.MOUSE_RELEASED) {
            it.consume()
          }
        }
      }
    }

    override fun paint(g: Graphics, c: JComponent) {
      super.paint(g, c)
      if (isActive) {
        val graphics = g.create()
        try {
          if (graphics is Graphics2D) {
            // The background is drawn at 70% opacity to dim the tree, then the composite is reset
            // so the text is drawn fully opaque.
            graphics.composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f)
            graphics.color = PARALLEL_STACKS_BACKGROUND_COLOR
            graphics.fillRect(0, 0, c.width, c.height)
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
            graphics.composite = AlphaComposite.SrcOver
            graphics.color = DISABLED_TREE_HINT_TEXT_COLOR
            if (isLoading) {
              drawCenteredText(graphics, c, XDebuggerParallelStacksBundle.message("text.fetching.threads"))
            } else {
              drawCenteredText(graphics, c, XDebuggerParallelStacksBundle.message("text.press.pause.to.work.with.tree"))
            }
          }
        } finally {
          graphics.dispose()
        }
      }
    }

    private fun drawCenteredText(graphics: Graphics, component: JComponent, @NlsContexts.DetailedDescription text: String) {
      val fontMetrics = graphics.fontMetrics
      val bounds = component.bounds
      // Horizontal centre is (width - textWidth) / 2. The baseline is the vertically centred line
      // box plus the ascent, offset by the component's own position.
      graphics.drawString(text, (bounds.width - fontMetrics.stringWidth(text)) / 2 + bounds.x,
                          (bounds.height - fontMetrics.height) / 2 + bounds.y + fontMetrics.ascent)
    }
  }

  /**
   * Edges are painted in full detail even when the view falls back to sloppy painting. createCopy
   * keeps line type, colour and arrow, because every edge in createTreeNode is a copy of the
   * default realizer.
   */
  private class NoSloppyPolyLineEdgeRealizer : PolyLineEdgeRealizer() {
    override fun paintSloppy(g: Graphics2D?) {
      super.paint(g)
    }

    override fun createCopy(other: EdgeRealizer?): EdgeRealizer {
      val realizer = NoSloppyPolyLineEdgeRealizer()
      if (other != null) {
        realizer.lineType = other.lineType
        realizer.lineColor = other.lineColor
        realizer.arrow = other.arrow
      }
      return realizer
    }
  }

  /**
   * Holds a SimpleColoredComponent built from a row's full text, anchored at world point (x, y).
   * It uses selection colours when selected and hover colours otherwise.
   */
  private class WideFrameHint(
    val x: Double,
    val y: Double,
    attributedText: List<Pair<@NlsSafe String, SimpleTextAttributes>>,
    isSelected: Boolean,
    minWidth: Int
  ) {
    val component: SimpleColoredComponent = SimpleColoredComponent()

    init {
      component.background = if (isSelected) ITEM_SELECTED_COLOR else HOVERED_OVER_COLOR
      for ((text, attributes) in attributedText) {
        // derive keeps the original style. When selected, the foreground becomes the selection
        // colour; otherwise null keeps each fragment's own colour.
        component.append(text, attributes.derive(-1, if (isSelected) UIUtil.getTableSelectionForeground(true) else null, null, null))
      }
      component.preferredSize = Dimension(maxOf(minWidth, component.preferredSize.width), component.preferredSize.height)
      component.size = component.preferredSize
    }

    /**
     * Area in graph coordinates that the hint covers; used to repaint exactly that region when the
     * hint is added, moved or cleared.
     */
    val worldBounds: Rectangle2D
      get() = Rectangle2D.Double(x, y, component.preferredSize.width.toDouble(), component.preferredSize.height.toDouble())
  }

  /**
   * Graph view with scrollbars permanently disabled; navigation is only by zoom and by setting the
   * view point. It also paints the wide-frame hint and an empty-text status.
   */
  class UpdatableGraph2DView(val graph: Graph2D, val parentView: ParallelStacksView) : Graph2DView(graph), ComponentWithEmptyText {
    private val statusText: StatusText = EmptyStatusText(this)

    override fun getEmptyText(): StatusText {
      return statusText
    }

    init {
      setScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER)
    }

    /**
     * One-shot world point to centre on at the next setBounds, for a layout that happens before
     * the view has its final size.
     */
    var activePoint: Point2D? = null

    /**
     * A resize re-clamps the viewport with the new size, so the view cannot drift off the tree. A
     * pending activePoint is centred instead and then cleared. The let block yields Unit, so the
     * elvis branch runs only when activePoint is null.
     */
    override fun setBounds(x: Int, y: Int, width: Int, height: Int) {
      activePoint?.let {
        setBoundedViewPoint2D(parentView.treeBounds, it.x - width / zoom / 2, it.y - height / zoom / 2, width, height)
        activePoint = null
      } ?: {
        setBoundedViewPoint2D(parentView.treeBounds, viewPoint2D.x, viewPoint2D.y, width, height)
      }()
      super.setBounds(x, y, width, height)
    }

    override fun paint(g: Graphics) {
      // Order matters: graph first, then the hint on top of the nodes, then the status text above
      // everything.
      super.paint(g)
      paintWideFrameHint(g)
      statusText.paint(this, g)
    }

    /**
     * Clamps zoom to [minimum fit, 2.0], then clamps the top-left world point so the view stays
     * inside the tree bounds widened by 5%. If the view is wider than that area, it is centred on
     * it instead. Example: tree x = 0, width = 1000 gives minX = -25 and maxWidth = 1050. A
     * 500-wide view keeps x within [-25, 525], while a 1200-wide view is fixed at x = -100.
     */
    fun setBoundedViewPoint2D(bounds: Rectangle2D, x: Double, y: Double, width: Int = this.width, height: Int = this.height) {
      val treeWidth = bounds.width
      val treeHeight = bounds.height
      val borderFactor = 1.05
      val minX = bounds.x - treeWidth * (borderFactor - 1) / 2
      val minY = bounds.y - treeHeight * (borderFactor - 1) / 2
      val maxWidth = treeWidth * borderFactor
      val maxHeight = treeHeight * borderFactor
      zoom = min(max(zoom, parentView.getMinZoomFactor(width, height)), 2.0)
      val w = width / zoom
      val h = height / zoom

      val boundedX = if (maxWidth >= w) min(max(x, minX), minX + (maxWidth - w)) else minX - (w - maxWidth) / 2
      val boundedY = if (maxHeight >= h) min(max(y, minY), minY + (maxHeight - h)) else minY - (h - maxHeight) / 2
      setViewPoint2D(boundedX, boundedY)
    }

    // Keeps the world point under fixedScreenPoint in place while zooming
    fun zoomView(newZoom: Double, fixedScreenPoint: Point? = null) {
      // The world point under the screen point is read before and after changing zoom. The view
      // point is then shifted by the difference. With no screen point both pairs are (0, 0) and
      // the view point is only re-clamped.
      val (worldX, worldY) = fixedScreenPoint?.let { toWorldCoordX(it.x) to toWorldCoordY(it.y) } ?: (0.0 to 0.0)
      zoom = min(max(newZoom, parentView.getMinZoomFactor()), 2.0)
      val (viewX, viewY) = viewPoint2D.let { it.x to it.y }
      val (newWorldX, newWorldY) = fixedScreenPoint?.let { toWorldCoordX(it.x) to toWorldCoordY(it.y) } ?: (0.0 to 0.0)
      setBoundedViewPoint2D(parentView.treeBounds, viewX + worldX - newWorldX, viewY + worldY - newWorldY)
      updateView()
    }

    private fun paintWideFrameHint(g: Graphics) {
      val graphics = g.create()
      try {
        if (graphics is Graphics2D) {
          parentView.wideFrameHint?.let {
            // The hint lives in world coordinates, so it is scaled by zoom and translated by the
            // view origin to line up with its node.
            val currentZoom = parentView.graphView.zoom
            graphics.scale(currentZoom, currentZoom)
            graphics.translate(it.x - parentView.graphView.viewPoint2D.x, it.y - parentView.graphView.viewPoint2D.y)
            it.component.paint(graphics)
          }
        }
      }
      finally {
        graphics.dispose()
      }
    }

    /**
     * Repaints only the node's world area and, if present, the hint's area.
     */
    internal fun repaintNode(nodeRealizer: NodeRealizer) {
      updateView(nodeRealizer.x, nodeRealizer.y, nodeRealizer.width, nodeRealizer.height)
      parentView.wideFrameHint?.let {
        updateView(it.worldBounds)
      }
    }

    override fun getHorizontalScrollBarPolicy(): Int = ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER

    override fun getVerticalScrollBarPolicy(): Int = ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER

    /**
     * All scrollbar setters ignore the requested mode and force NEVER.
     */
    override fun setHorizontalScrollBarPolicy(mode: Int) {
      super.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER)
    }

    override fun setVerticalScrollBarPolicy(mode: Int) {
      super.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER)
    }

    override fun setScrollBarPolicy(horizontalMode: Int, verticalMode: Int) {
      super.setScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER)
    }

    /**
     * After a look-and-feel change, the frame renderers and the hint component are refreshed. The
     * tree is then laid out again with the current position kept, because node sizes may have
     * changed.
     */
    override fun updateUI() {
      for (node in graph.nodes().asSequence()) {
        (graph.getRealizer(node) as? FrameRealizer)?.updateUI()
      }
      parentView.wideFrameHint?.component?.updateUI()
      parentView.layoutTree(true)
    }
  }

  /**
   * Makes the graph view-only: every edit capability of EditMode is disabled. Edges are drawn
   * before nodes so node borders cover edge ends. Shortcuts are registered on mainPanel, so they
   * work while focus is inside the panel.
   */
  init {
    graph.setDefaultEdgeRealizer(NoSloppyPolyLineEdgeRealizer())
    // Edge realizers are created before graphView exists; createLineType scales the width by
    // JBUI.pixScale().
    graph.defaultEdgeRealizer.lineType = createLineType(1.5f)
    graph.defaultEdgeRealizer.arrow = Arrow.STANDARD
    graphView = UpdatableGraph2DView(graph, this)
    val renderer = DefaultGraph2DRenderer()
    renderer.setDrawEdgesFirst(true)
    graphView.setGraph2DRenderer(renderer)
    val editMode = EditMode(this, graphView)
    editMode.allowNodeCreation(false)
    editMode.allowNodeEditing(false)
    editMode.allowEdgeCreation(false)
    editMode.allowBendCreation(false)
    editMode.allowMoveSelection(false)
    editMode.allowMoveLabels(false)
    editMode.allowMovePorts(false)
    editMode.allowLabelSelection(false)
    editMode.allowMoving(false)
    editMode.allowMovingWithPopup(false)
    editMode.allowResizeNodes(false)
    graphView.isAntialiasedPainting = true
    graphView.backgroundRenderer = DefaultBackgroundRenderer(graphView).apply {
      color = PARALLEL_STACKS_BACKGROUND_COLOR
    }
    graph.defaultEdgeRealizer.lineColor = ARROW_LINE_COLOR
    graphView.addViewMode(editMode)
    editMode.activate(true)
    var rotationAccumulator = 0.0
    // Wheel rotation is accumulated, and each full notch beyond ±0.9 changes zoom by a factor of
    // 1.1 while the remainder is kept. Example: 2.3 becomes 1.3, then 0.3, dividing zoom by 1.21
    // and keeping 0.3 for the next event. Zoom is anchored at the cursor.
    graphView.addMouseWheelListener {
      threadListHint?.hide()
      rotationAccumulator += it.preciseWheelRotation
      var zoom = graphView.zoom
      while (rotationAccumulator > 0.9) {
        rotationAccumulator -= 1.0
        zoom /= 1.1
      }
      while (rotationAccumulator < -0.9) {
        rotationAccumulator += 1.0
        zoom *= 1.1
      }
      graphView.zoomView(zoom, it.point)
    }
    val zoomInAction = ZoomInAction(this,
                                    XDebuggerParallelStacksBundle.message("action.zoom.in.text"),
                                    XDebuggerParallelStacksBundle.message("action.zoom.in.description"),
                                    AllIcons.Graph.ZoomIn)
    val zoomOutAction = ZoomOutAction(this,
                                      XDebuggerParallelStacksBundle.message("action.zoom.out.text"),
                                      XDebuggerParallelStacksBundle.message("action.zoom.out.description"),
                                      AllIcons.Graph.ZoomOut)
    val actualSizeAction = ActualSizeAction(this,
                                            XDebuggerParallelStacksBundle.message("action.actual.size.text"),
                                            XDebuggerParallelStacksBundle.message("action.actual.size.description"),
                                            AllIcons.Graph.ActualZoom)
    val fitContentAction = FitContentAction(this,
                                            XDebuggerParallelStacksBundle.message("action.fit.content.text"),
                                            XDebuggerParallelStacksBundle.message("action.fit.content.description"),
                                            AllIcons.General.FitContent)
    val toggleCollapseTreeAction = ToggleCollapseTreeAction(this,
                                                            XDebuggerParallelStacksBundle.message("action.expand.tree.text"),
                                                            XDebuggerParallelStacksBundle.message("action.expand.tree.description"),
                                                            AllIcons.Graph.Layout)
    val zoomToActiveFrameAction = ZoomToActiveFrameAction(this,
                                                          XDebuggerParallelStacksBundle.message("action.zoom.to.active.frame.text"),
                                                          XDebuggerParallelStacksBundle.message("action.zoom.to.active.frame.description"),
                                                          PlatformDebuggerParallelStacksIcons.FitSelected)
    val moveRight = MoveAction(this, 1, 0)
    val moveLeft = MoveAction(this, -1, 0)
    val moveDown = MoveAction(this, 0, 1)
    val moveUp = MoveAction(this, 0, -1)

    zoomInAction.registerCustomShortcutSet(CustomShortcutSet(KeyboardShortcut.fromString("control ADD"),
                                                             KeyboardShortcut.fromString("control EQUALS")), mainPanel)
    zoomOutAction.registerCustomShortcutSet(CustomShortcutSet(KeyboardShortcut.fromString("control SUBTRACT"),
                                                              KeyboardShortcut.fromString("control MINUS")), mainPanel)
    actualSizeAction.registerCustomShortcutSet(CustomShortcutSet(KeyboardShortcut.fromString("control DIVIDE"),
                                                                 KeyboardShortcut.fromString("control SLASH")), mainPanel)
    fitContentAction.registerCustomShortcutSet(CustomShortcutSet(KeyboardShortcut.fromString("control 0"),
                                                                 KeyboardShortcut.fromString("control NUMPAD0")), mainPanel)
    toggleCollapseTreeAction.registerCustomShortcutSet(CustomShortcutSet(KeyboardShortcut.fromString("control alt MULTIPLY"),
                                                                         KeyboardShortcut.fromString("control alt 8")), mainPanel)
    zoomToActiveFrameAction.registerCustomShortcutSet(CustomShortcutSet(KeyboardShortcut.fromString("control SPACE")), mainPanel)
    moveRight.registerCustomShortcutSet(KeyEvent.VK_RIGHT, 0, mainPanel)
    moveLeft.registerCustomShortcutSet(KeyEvent.VK_LEFT, 0, mainPanel)
    moveDown.registerCustomShortcutSet(KeyEvent.VK_DOWN, 0, mainPanel)
    moveUp.registerCustomShortcutSet(KeyEvent.VK_UP, 0, mainPanel)

    val group = DefaultActionGroup(zoomInAction, zoomOutAction, actualSizeAction, fitContentAction, zoomToActiveFrameAction,
                                   Separator(), toggleCollapseTreeAction, moveRight, moveLeft, moveDown, moveUp)

    // The frames toolbar actions are appended only in the classic UI with the newer tool-window
    // layout switched off.
    if (!ExperimentalUI.isNewUI() && !Registry.`is`("debugger.new.tool.window.layout")) {
      group.addAll(ActionManager.getInstance().getAction("XDebugger.Frames.TopToolbar"))
    }

    val toolbar = ActionManager.getInstance().createActionToolbar("toolbar", group, true)
    val menu: ActionPopupMenu = ActionManager.getInstance().createActionPopupMenu("ParallelStacksPopup", group)
    graphView.componentPopupMenu = menu.component

    mainPanel.addToCenter(graphView)
    mainPanel.addToTop(toolbar.component)

    layer = JLayer<JComponent>(mainPanel, overlayUI)
    // The toolbar targets the layer, so actions resolve their data context from the whole view.
    toolbar.targetComponent = getMainComponent()

    // Receive all events so the overlay can block input while it is shown
    layer.layerEventMask = -1L
  }

  /**
   * Records the time, then arms the shared timer so that after 500 ms onPauseTimer shows the
   * overlay. A resume() within that delay cancels it through hideLoadingScreen, so the veil never
   * appears.
   */
  fun pause() {
    lastPauseMillis = System.currentTimeMillis()
    timer.stop()
    for (action in timer.actionListeners) {
      timer.removeActionListener(action)
    }
    timer.addActionListener(::onPauseTimer)
    timer.start()
  }

  /**
   * Cancels a pending pause overlay and shows the overlay at once in loading mode; it stays until
   * resume() or stop().
   */
  fun showLoadingScreen() {
    timer.stop()
    for (action in timer.actionListeners) {
      timer.removeActionListener(action)
    }
    overlayUI.isActive = true
    overlayUI.isLoading = true
    mainPanel.repaint()
  }

  private fun hideLoadingScreen() {
    timer.stop()
    for (action in timer.actionListeners) {
      timer.removeActionListener(action)
    }
    overlayUI.isActive = false
    mainPanel.repaint()
  }

  /**
   * Clears the graph and the overlay; the timer's listeners are left attached until the next pause
   * or loading call replaces them.
   */
  fun stop() {
    timer.stop()
    overlayUI.isActive = false
    isStopped = true
    graphView.graph.clear()
    graphView.updateView()
  }

  /**
   * Lays out again using the active thread id stored in the first frame node; does nothing on an
   * empty graph.
   */
  private fun layoutTree(keepPosition: Boolean) {
    if (graph.isEmpty) {
      return
    }
    layoutTree(graph
                 .nodes()
                 .asSequence()
                 .mapNotNull { graph.getRealizer(it) as? FrameRealizer }
                 .first()
                 .data.activeThreadId, keepPosition)
  }

  /**
   * Picks the realizer flagged as the last active node, or the first node in the graph if none is
   * flagged. It is centred at zoom 1.0; because the minimum fit zoom never exceeds 1.0, the clamp
   * keeps zoom at exactly 1.0.
   */
  private fun zoomToActiveFrame(): NodeRealizer {
    graphView.zoom = 1.0
    val realizer = graph.nodes().asSequence().map { graph.getRealizer(it) }.firstOrNull {
                     (it as? FrameRealizer)?.data?.isLastActiveNode == true
                   } ?: graph.getRealizer(graph.nodes().node())

    graphView.setBoundedViewPoint2D(treeBounds, realizer.centerX - graphView.width / 2,
                                           realizer.centerY - graphView.height / 2)
    return realizer
  }

  /**
   * Lays out the graph and computes treeBounds from the visible nodes. Nodes containing the active
   * thread are then nudged down by two scaled pixels. The nudge comes after the bounds, so
   * treeBounds reflects the unshifted layout.
   */
  private fun layoutTree(activeThreadId: Long, keepPosition: Boolean) {
    if (graph.isEmpty) {
      return
    }
    graphView.applyLayout(StackTreeLayouter(graph, predefinedOrder, collapseTree))
    var minX = Double.POSITIVE_INFINITY
    var minY = Double.POSITIVE_INFINITY
    var maxX = Double.NEGATIVE_INFINITY
    var maxY = Double.NEGATIVE_INFINITY
    for (node in graph.nodes().asSequence()) {
      val r = graph.getRealizer(node)
      if (r is InvisibleNodeRealizer) continue
      minX = minOf(minX, r.x)
      minY = minOf(minY, r.y)
      maxX = maxOf(maxX, r.x + r.width)
      maxY = maxOf(maxY, r.y + r.height)
    }
    treeBounds = Rectangle2D.Double(minX, minY, maxX - minX, maxY - minY)
    for (node in graph.nodes().asSequence()) {
      val realizer = graph.getRealizer(node) as? FrameRealizer ?: continue
      if (realizer.data.stacks.asSequence().map { it.threadId }.contains(activeThreadId)) {
        realizer.y += 2 * JBUI.pixScale()
        for (edge in node.inEdges().asSequence().map { graph.getLayout(it) }) {
          // The incoming edges' end points move by the same offset, so arrows still touch the
          // shifted node.
          edge.targetPoint = edge.targetPoint.moveBy(0.0, 2.0 * JBUI.pixScale())
        }
      }
    }
    if (!keepPosition) {
      // activePoint re-centres the view on the next setBounds, in case the view is resized right
      // after this call.
      zoomToActiveFrame().let {
        graphView.activePoint = Point2D.Double(it.centerX, it.centerY)
      }
    }
    else {
      graphView.setBoundedViewPoint2D(treeBounds, graphView.viewPoint2D.x, graphView.viewPoint2D.y)
    }
  }

  /**
   * A fresh view is used unless forced, or unless this call comes within 2000 ms of pause(). A
   * fresh view also clears predefinedOrder so the layouter orders from scratch. The graph is
   * rebuilt from the children of root, the overlay is hidden and the view is marked running.
   */
  fun resume(stacks: List<XExecutionStack>, activeThreadId: Long, root: StackTreeNode, forceKeepPosition: Boolean) {
    val timeFromLastPause = System.currentTimeMillis() - lastPauseMillis
    val keepPosition = forceKeepPosition || timeFromLastPause < 2000
    if (!keepPosition) predefinedOrder.clear()
    graph.clear()
    val firstNodes: List<Node> = root.next.values.map { createTreeNode(stacks, activeThreadId, it) }
    // Invisible common root so that the top-level nodes form a single tree
    val fictiveParent = graph.createNode(InvisibleNodeRealizer())
    firstNodes.forEach { graph.createEdge(fictiveParent, it, InvisibleEdgeRealizer()) }
    layoutTree(activeThreadId, keepPosition)
    hideLoadingScreen()
    isStopped = false
  }

  /**
   * Does nothing; it is the timer's initial listener and is removed by the first pause or loading
   * call.
   */
  private fun onTimerTick(event: ActionEvent) {}

  /**
   * Fires once: it stops the timer and turns on the pause overlay.
   */
  private fun onPauseTimer(event: ActionEvent) {
    (event.source as? Timer)?.stop()
    overlayUI.isActive = true
    mainPanel.repaint()
  }

  /**
   * Every StackTreeNode passed here, at any depth, must have a non-null frame. Single-child links
   * are followed while the child keeps all current stacks, and the frames are merged into one node
   * in reversed order. Example: A→B→C with the same threads, where C branches, gives one node with
   * frames [C, B, A]. siblings lists the thread ids of all children of the last merged node.
   */
  private fun createTreeNode(stacks: List<XExecutionStack>, activeThreadId: Long, node: StackTreeNode): Node {
    val framesStackNode = mutableListOf(node.frame!!)
    var treeNode = node
    while (treeNode.next.size == 1 && treeNode.next.values.first().stacks.containsAll(treeNode.stacks)) {
      treeNode = treeNode.next.values.first()
      framesStackNode.add(treeNode.frame!!)
    }
    val siblings = treeNode.next.entries.flatMap { (_, stack) ->
      stack.stacks.map { it.threadId }
    }
    val res: Node = graph.createNode(FrameRealizer(this, session, stacks, MultipleFramesNode(activeThreadId, node.stacks, siblings,
                                                                                            framesStackNode.asReversed())))
    (graph.getRealizer(res) as? FrameRealizer)?.let {
      // Nodes on the active thread get the active header colour and a thicker rounded border. The
      // realizer is resized to the renderer because the border changes its size.
      if (it.data.stacks.asSequence().map { stack -> stack.threadId }.contains(activeThreadId)) {
        it.renderer.label.foreground = ACTIVE_HEADER_TEXT_COLOR
        it.renderer.panel.border = JBRoundedLineBorder(ACTIVE_FRAME_LINE_COLOR,
                                                       PARALLEL_STACKS_BACKGROUND_COLOR,
                                                       10.0f,
                                                       3.0f)
        it.setSize(it.renderer.width, it.renderer.height)
      }
    }
    for (nextNode in treeNode.next.values) {
      val child = createTreeNode(stacks, activeThreadId, nextNode)
      // Each edge is its own copy, so highlighting one edge does not alter the default. An edge
      // into a child holding the active thread is drawn thicker and in the active colour.
      val edgeRealizer = graph.defaultEdgeRealizer.createCopy()
      (graph.getRealizer(child) as? FrameRealizer)?.let {
        if (it.data.stacks.asSequence().map { stack -> stack.threadId }.contains(activeThreadId)) {
          edgeRealizer.lineColor = ACTIVE_FRAME_LINE_COLOR
          edgeRealizer.lineType = createLineType(3.0f)
        }
      }
      graph.createEdge(res, child, edgeRealizer)
    }
    return res
  }

  private fun createLineType(width: Float): LineType =
    LineType.createLineType(width * JBUI.pixScale(), 0, 0, 1.45f, null, 0.0f)

  private fun updateWideFrameHintView() {
    wideFrameHint?.let { graphView.updateView(it.worldBounds) }
  }

  /**
   * Repaints the old hint area before dropping the reference; the bounds are unknown once the hint
   * is null.
   */
  internal fun clearWideFrameHint() {
    updateWideFrameHintView()
    wideFrameHint = null
  }

  /**
   * Places the full-content hint over column 1 of the given row in world coordinates: node origin
   * plus cell offset plus the table's offset inside the node. The last row is lowered by half a
   * scaled pixel. The hint is cleared for an out-of-range row or a row without full content. Its
   * minimum width is that column's maxWidth.
   */
  internal fun setWideFrameHintIndex(realizer: FrameRealizer, rowIndex: Int, isPressed: Boolean = false) {
    val size = realizer.data.frames.size
    if (rowIndex < 0 || rowIndex >= size) {
      clearWideFrameHint()
      return
    }
    val frameTable = realizer.renderer.table
    val model = frameTable.model as FrameTableModel
    val rowFullContentProvider = model.getRowFullContentProvider(rowIndex)
    if (rowFullContentProvider == null) {
      clearWideFrameHint()
      return
    }
    val attributes = rowFullContentProvider.getContent()
    val cellRect = frameTable.getCellRect(rowIndex, 1, true)
    val adjustment = if (rowIndex == size - 1) JBUI.pixScale(0.5f).toDouble() else 0.0
    val borderWidth = frameTable.x
    val tableTop = frameTable.y
    // A pressed row is shown as selected even before the table's selection changes.
    val isSelected = frameTable.selectedRow == rowIndex || isPressed
    val width = frameTable.columnModel.getColumn(1).maxWidth
    wideFrameHint = WideFrameHint(realizer.x + cellRect.x.toDouble() + borderWidth.toDouble(),
                                  realizer.y + cellRect.y.toDouble() + tableTop.toDouble() + adjustment, attributes, isSelected,
                                  width)
  }
}
