/*
 * Drives JBCellEditorMode through a yFiles EditMode with synthetic mouse events on the canvas of a
 * Graph2DView. A double click on a node starts editing in place. The editor's text field is filled
 * from the DataMap value for that node, added to the canvas, sized to the node, and given the
 * click in its own coordinates. A press on the node keeps the edit going. A press on empty canvas
 * ends the edit, removes the field and deactivates the mode.
 */
package com.intellij.openapi.graph.impl.view

import java.awt.Dimension
import java.awt.Point
import java.awt.event.InputEvent
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.AbstractCellEditor
import javax.swing.JComponent
import javax.swing.JTextField
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import y.base.DataMap
import y.view.EditMode
import y.view.Graph2D
import y.view.Graph2DView
import y.view.NodeCellEditor
import y.view.NodeRealizer

class JBCellEditorModeTest {
  private class Box : NodeRealizer() {
    /**
     * Returns its argument in place of a new copy.
     */
    override fun createCopy(realizer: NodeRealizer) = realizer
  }

  @Test
  fun `double click edits the node in place and a press elsewhere commits the edit`() {
    val graph = Graph2D()
    val view = Graph2DView(graph)
    // The node spans x 100 to 180.7 and y 40 to 70.2, and its fractional size shows up in the
    // field size below.
    val realizer = Box().apply { setLocation(100.0, 40.0); setSize(80.7, 30.2) }
    val node = graph.createNode(realizer)
    val field = JTextField()
    val clicks = mutableListOf<Point>()
    field.addMouseListener(object : MouseAdapter() {
      override fun mouseClicked(e: MouseEvent) { clicks += e.point }
    })
    val editor = object : AbstractCellEditor(), NodeCellEditor {
      override fun getCellEditorValue(): Any = field.text
      override fun getNodeCellEditorComponent(view: Graph2DView, r: NodeRealizer, value: Any?, isSelected: Boolean): JComponent {
        field.text = value as String
        return field
      }
    }
    val values = HashMap<Any, Any?>(mapOf(node to "main"))
    val cellMode = JBCellEditorMode(editor, object : DataMap {
      override fun get(key: Any) = values[key]
      override fun set(key: Any, value: Any?) { values[key] = value }
    })
    val editMode = EditMode().apply { editNodeMode = cellMode }
    view.addViewMode(editMode)
    val canvas = view.canvasComponent

    // The click at (110, 50) lies inside the node, but a single click does not start editing.
    canvas.dispatchEvent(MouseEvent(canvas, MouseEvent.MOUSE_CLICKED, 0, 0, 110, 50, 1, false, MouseEvent.BUTTON1))
    assertFalse(cellMode.isCellEditing)
    canvas.dispatchEvent(MouseEvent(canvas, MouseEvent.MOUSE_CLICKED, 0, 0, 110, 50, 2, false, MouseEvent.BUTTON1))
    assertTrue(cellMode.isCellEditing)
    assertSame(node, cellMode.editingNode)
    assertSame(canvas, field.parent)
    assertEquals("main", field.text)
    // The node's 80.7 by 30.2 becomes a field of 80 by 30.
    assertEquals(Dimension(80, 30), field.size)
    // The click at (110, 50) minus the node corner at (100, 40) gives (10, 10) in field
    // coordinates.
    assertEquals(listOf(Point(10, 10)), clicks)

    // a press on the edited node keeps the edit; one on empty canvas ends it
    canvas.dispatchEvent(MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 120, 60, 1, false, MouseEvent.BUTTON1))
    assertTrue(cellMode.isCellEditing)
    // The press at (300, 250) lies outside the node.
    canvas.dispatchEvent(MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 300, 250, 1, false, MouseEvent.BUTTON1))
    assertFalse(cellMode.isCellEditing)
    assertNull(field.parent)
    assertFalse(cellMode.isActive)
    // Ending the edit also leaves EditMode with no child mode.
    assertNull(editMode.child)
  }
}
