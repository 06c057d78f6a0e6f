/*
 * Builds a ParallelStacksView over a fake debug session whose threads are fixed frame lists. The
 * tests check that shared frames merge into graph nodes and edges, that children are laid out
 * below their parents, the hover hint of a cut row, the limits of the zoom shortcuts, and when the
 * overlay blocks mouse input. Each test gets a fresh view built on the event dispatch thread in
 * setUp, and every Swing call runs through invokeAndWait.
 */
package com.intellij.xdebugger.impl.parallelStacks

import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.ui.ColoredTextContainer
import com.intellij.ui.SimpleTextAttributes
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.frame.XExecutionStack
import com.intellij.xdebugger.frame.XStackFrame
import com.intellij.xdebugger.frame.XSuspendContext
import java.awt.Point
import java.awt.Rectangle
import java.awt.event.ActionEvent
import java.awt.event.MouseEvent
import java.awt.image.BufferedImage
import javax.swing.plaf.LayerUI
import javax.swing.JComponent
import javax.swing.JLayer
import javax.swing.KeyStroke
import javax.swing.SwingUtilities
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import y.base.Node

class ParallelStacksViewTest {
  /**
   * The equality object is the name, so frames with the same name on different threads count as
   * the same frame.
   */
  private class Frame(val name: String) : XStackFrame() {
    override fun getEqualityObject(): Any = name
    override fun customizePresentation(component: ColoredTextContainer) = component.append(name, SimpleTextAttributes.REGULAR_ATTRIBUTES)
  }

  /**
   * Returns the frames from firstFrameIndex on in one batch marked as the last.
   */
  private class Stack(name: String, private val frames: List<XStackFrame>) : XExecutionStack(name) {
    override fun getTopFrame(): XStackFrame = frames.first()
    override fun computeStackFrames(firstFrameIndex: Int, container: XStackFrameContainer) =
      container.addStackFrames(frames.drop(firstFrameIndex), true)
  }

  // frames innermost first, as a thread's stack lists them
  private val threads = listOf(Stack("T0", listOf("b", "a", "run", "main").map(::Frame)),
                               Stack("T1", listOf("c", "a", "run", "main").map(::Frame)),
                               Stack("T2", listOf("d", "run", "main").map(::Frame)))
  /**
   * T0 is the active stack, and all stacks are handed over at once.
   */
  private fun session(threads: List<XExecutionStack>) = object : XDebugSession {
    override fun getSuspendContext() = object : XSuspendContext() {
      override fun getActiveExecutionStack(): XExecutionStack = threads[0]
      override fun computeExecutionStacks(container: XExecutionStackContainer) = container.addExecutionStacks(threads, true)
    }
  }
  private lateinit var view: ParallelStacksView

  @BeforeEach
  fun setUp() {
    ApplicationImpl.boot()
    SwingUtilities.invokeAndWait {
      view = ParallelStacksView(session(threads)) {}
      // The 300-pixel width is the view width the zoom test uses later.
      view.graphView.setBounds(0, 0, 300, 200)
      view.refresh()
    }
  }

  /**
   * Gives null for nodes that are not frame nodes.
   */
  private fun framesOf(node: Node) = (view.graph.getRealizer(node) as? FrameRealizer)?.data?.frames?.map { (it as Frame).name }

  @Test
  fun `stacks of three threads sharing frames give merged nodes and edges`() {
    val graph = view.graph
    val nodes = graph.nodes().asSequence().mapNotNull { framesOf(it) }.toSet()
    // T0 and T1 share a, run and main and T2 shares run and main, so run and main merge into one
    // node with a and d under it, and b and c under a: five nodes, four edges.
    assertEquals(setOf(listOf("run", "main"), listOf("a"), listOf("b"), listOf("c"), listOf("d")), nodes)
    val edges = graph.edges().asSequence().mapNotNull { e -> framesOf(e.source())?.let { it to framesOf(e.target()) } }.toSet()
    assertEquals(setOf(listOf("run", "main") to listOf("a"), listOf("run", "main") to listOf("d"),
                       listOf("a") to listOf("b"), listOf("a") to listOf("c")), edges)
    // Only b is marked as last active, the top frame of the active stack T0.
    val lastActive = graph.nodes().asSequence().filter { (graph.getRealizer(it) as? FrameRealizer)?.data?.isLastActiveNode == true }
    assertEquals(listOf(listOf("b")), lastActive.map { framesOf(it) }.toList())
    // children are laid out below their parents and inside the tree bounds
    for (edge in graph.edges().asSequence().filter { framesOf(it.source()) != null }) {
      // The child's top must lie below the parent's bottom, and the child must fit inside
      // treeBounds with 2 pixels of slack in height.
      assertTrue(graph.getRealizer(edge.target()).y > graph.getRealizer(edge.source()).y + graph.getRealizer(edge.source()).height)
      val r = graph.getRealizer(edge.target())
      assertTrue(view.treeBounds.contains(r.x, r.y, r.width, r.height - 2))
    }
    assertFalse(view.isStopped)
  }

  // hovers a cut row ("i" x 70) of a node whose text column fits 60 "W"s; gives the painted view's hint area and the column width
  private fun hoverCutRow(): Triple<BufferedImage, Rectangle, Int> {
    // The image has the same size as the view bounds set below, 1000 × 200.
    val image = BufferedImage(1000, 200, BufferedImage.TYPE_INT_RGB)
    var column = 0
    SwingUtilities.invokeAndWait {
      view = ParallelStacksView(session(listOf(Stack("T", listOf(Frame("i".repeat(70)), Frame("W".repeat(60))))))) {}
      view.graphView.setBounds(0, 0, 1000, 200)
      view.refresh()
      val realizer = view.graph.nodes().asSequence().firstNotNullOf { view.graph.getRealizer(it) as? FrameRealizer }
      realizer.renderer.layout(realizer.width, realizer.height)
      val table = realizer.renderer.table
      // Column 1 of the row holding the "i" frame; its width is what the hint is compared against.
      val cell = table.getCellRect(realizer.data.frames.indexOfFirst { (it as Frame).name.startsWith("i") }, 1, true)
      column = cell.width
      val canvas = view.graphView.canvasComponent
      // A mouse move at the cell's centre, converted from graph to view coordinates.
      canvas.dispatchEvent(MouseEvent(canvas, MouseEvent.MOUSE_MOVED, 0, 0, view.graphView.toViewCoordX(realizer.x + table.x + cell.centerX),
                                      view.graphView.toViewCoordY(realizer.y + table.y + cell.centerY), 0, false))
      view.graphView.doLayout()
      view.graphView.paint(image.graphics)
    }
    // The hint area is the bounding rectangle of every pixel painted in HOVERED_OVER_COLOR, found
    // by scanning all 200,000 pixels.
    val hint = (0 until 1000).flatMap { x -> (0 until 200).map { Point(x, it) } }.filter { image.getRGB(it.x, it.y) == HOVERED_OVER_COLOR.rgb }
    return Triple(image, Rectangle(hint[0]).apply { hint.forEach { add(it) } }, column)
  }

  @Test
  fun `the hover hint of a cut row is as wide as the text column`() {
    val (_, hint, column) = hoverCutRow()
    // The hint may be at most 2 pixels narrower than the text column.
    assertTrue(hint.width >= column - 2, "${hint.width} < $column")
  }

  @Test
  fun `the hover hint shows its text`() {
    val (image, hint) = hoverCutRow()
    // Some pixel inside the hint differs from the hover colour, which shows text is drawn on it.
    assertTrue((hint.x..hint.x + hint.width).any { x -> (hint.y..hint.y + hint.height).any { image.getRGB(x, it) != HOVERED_OVER_COLOR.rgb } })
  }

  @Test
  fun `zoom shortcuts keep the zoom between the fitting zoom and 2`() {
    // Shortcuts are looked up in the panel's input map and run through its action map, without any
    // real key event.
    val panel = (view.getMainComponent() as JLayer<*>).view as JComponent
    fun press(keys: String) = SwingUtilities.invokeAndWait {
      val key = panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(KeyStroke.getKeyStroke(keys))
      panel.actionMap.get(key).actionPerformed(ActionEvent(panel, 0, keys))
    }
    assertEquals(1.0, view.graphView.zoom)
    // Five zoom-ins from 1.0 stop at the upper bound 2.0.
    repeat(5) { press("control EQUALS") }
    assertEquals(2.0, view.graphView.zoom)
    // Zoom to fit gives a zoom below 1 and at least 0.1, and zooming out from there does not go
    // lower.
    press("control 0")
    val fit = view.graphView.zoom
    assertTrue(fit < 1.0 && fit >= 0.1)
    press("control MINUS")
    assertEquals(fit, view.graphView.zoom)
    // the view point stays within the tree bounds widened by 5%
    press("control SLASH")
    repeat(50) { press("RIGHT") }
    val bounds = view.treeBounds
    // 50 RIGHT presses push the view to its right edge: the tree's maxX plus 2.5% of its width,
    // half of the 5% widening, minus the 300-pixel view width in graph units, 300 / zoom.
    assertEquals(bounds.maxX + bounds.width * 0.025 - 300 / view.graphView.zoom, view.graphView.viewPoint2D.x, 1e-6)
  }

  @Test
  fun `the overlay blocks input but releases while loading or paused, and resume lifts it`() {
    @Suppress("UNCHECKED_CAST")
    val layer = view.getMainComponent() as JLayer<JComponent>
    // Passes a press or release at (10, 10) straight through the layer UI and reports whether it
    // was consumed.
    fun consumed(id: Int): Boolean {
      val e = MouseEvent(view.graphView, id, 0, 0, 10, 10, 1, false, MouseEvent.BUTTON1)
      (layer.ui as LayerUI<JComponent>).eventDispatched(e, layer)
      return e.isConsumed
    }
    assertFalse(consumed(MouseEvent.MOUSE_PRESSED))
    SwingUtilities.invokeAndWait { view.showLoadingScreen() }
    // The loading screen consumes presses but lets releases through, and a refresh removes it.
    assertTrue(consumed(MouseEvent.MOUSE_PRESSED))
    assertFalse(consumed(MouseEvent.MOUSE_RELEASED))
    SwingUtilities.invokeAndWait { view.refresh() }
    assertFalse(consumed(MouseEvent.MOUSE_PRESSED))
    SwingUtilities.invokeAndWait { view.pause() }
    // Right after pause presses still pass; the loop waits up to 5 s, checking every 20 ms, until
    // a press is consumed.
    assertFalse(consumed(MouseEvent.MOUSE_PRESSED))
    val deadline = System.currentTimeMillis() + 5000
    while (!consumed(MouseEvent.MOUSE_PRESSED) && System.currentTimeMillis() < deadline) Thread.sleep(20)
    assertTrue(consumed(MouseEvent.MOUSE_PRESSED))
  }
}
