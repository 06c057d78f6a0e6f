/*
 * Checks JBEditMode on a Graph2DView whose client property links it to a GraphBuilder. Some time
 * after it is added, the mode installs a child that passes canvas mouse events to the node's
 * renderer component in node coordinates, with enter and exit events added. A press away from the
 * node removes that child. Right-button drags pan the view unless the builder flags an open popup
 * or node editing is active.
 */
package com.intellij.openapi.graph.impl.view

import com.intellij.openapi.graph.GraphDataKeys
import com.intellij.openapi.graph.builder.GraphBuilder
import com.intellij.openapi.graph.services.GraphNodeRealizerService
import com.intellij.openapi.graph.view.NodeCellRenderer
import com.intellij.openapi.graph.view.PopupMode
import java.awt.event.InputEvent
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.JLabel
import javax.swing.SwingUtilities
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import y.view.Graph2D
import y.view.Graph2DView
import y.view.NodeRealizer
import y.view.ViewMode

class JBEditModeTest {
  private class Box : NodeRealizer() {
    override fun createCopy(realizer: NodeRealizer) = realizer
  }

  private val graph = Graph2D()
  private val view = Graph2DView(graph)
  private val builder = GraphBuilder()
  private val canvas get() = view.canvasComponent

  init {
    view.putClientProperty(GraphDataKeys.GRAPH_BUILDER.name, builder)
  }

  private fun event(id: Int, x: Int, y: Int, modifiers: Int = 0) =
    MouseEvent(canvas, id, 0, modifiers, x, y, 1, false, if (modifiers == InputEvent.BUTTON3_DOWN_MASK) MouseEvent.BUTTON3 else MouseEvent.BUTTON1)

  @Test
  fun `after the alarm, hover events reach the node renderer with enter and exit`() {
    val realizer = Box().apply { setLocation(100.0, 40.0); setSize(80.0, 30.0) }
    graph.createNode(realizer)
    val label = JLabel("frame").apply { setSize(80, 30) }
    val seen = mutableListOf<String>()
    val listener = object : MouseAdapter() {
      override fun mouseEntered(e: MouseEvent) { seen += "entered ${e.x},${e.y}" }
      override fun mouseExited(e: MouseEvent) { seen += "exited" }
      override fun mouseMoved(e: MouseEvent) { seen += "moved ${e.x},${e.y}" }
    }
    label.addMouseListener(listener)
    label.addMouseMotionListener(listener)
    GraphNodeRealizerService.getInstance().setNodeCellRenderer(realizer, NodeCellRenderer { _, _, _, _ -> label })
    val mode = JBEditMode()
    view.addViewMode(mode)
    assertNull(mode.child)
    val deadline = System.currentTimeMillis() + 5000
    // Polls for up to five seconds, because the child appears asynchronously.
    while (mode.child == null && System.currentTimeMillis() < deadline) Thread.sleep(20)
    // Asserts and dispatches on the Swing event thread.
    SwingUtilities.invokeAndWait {
      val child: ViewMode? = mode.child
      assertTrue(child is JByToSwingEventsDelegatingMode && child.isActive)
      canvas.dispatchEvent(event(MouseEvent.MOUSE_MOVED, 110, 55))
      canvas.dispatchEvent(event(MouseEvent.MOUSE_PRESSED, 300, 200, InputEvent.BUTTON1_DOWN_MASK))
      // (110, 55) minus the node corner at (100, 40) gives (10, 15). Entering comes before the
      // move, and the press away from the node produces the exit.
      assertEquals(listOf("entered 10,15", "moved 10,15", "exited"), seen)
      assertNull(mode.child)
    }
    mode.dispose()
  }

  @Test
  fun `right drag pans unless a popup is open or a node is being edited`() {
    val mode = JBEditMode()
    view.addViewMode(mode)
    // The panning checks below run after dispose.
    mode.dispose()
    fun rightDrag() {
      canvas.dispatchEvent(event(MouseEvent.MOUSE_PRESSED, 200, 200, InputEvent.BUTTON3_DOWN_MASK))
      canvas.dispatchEvent(event(MouseEvent.MOUSE_DRAGGED, 210, 200, InputEvent.BUTTON3_DOWN_MASK))
    }
    builder.putUserData(PopupMode.IS_POPUP_ACTIVE_KEY, true)
    rightDrag()
    // With a popup open, the drag leaves the view point at 0.
    assertEquals(0.0, view.viewPoint2D.x)
    builder.putUserData(PopupMode.IS_POPUP_ACTIVE_KEY, false)
    mode.editNodeMode.activate(true)
    rightDrag()
    assertEquals(0.0, view.viewPoint2D.x)
    mode.editNodeMode.activate(false)
    rightDrag()
    // Dragging 10 pixels to the right moves the view point x to -10.
    assertEquals(-10.0, view.viewPoint2D.x)
  }
}
