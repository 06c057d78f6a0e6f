/*
 * Draws one parallel stacks node by laying out a Swing panel and painting it straight into the
 * graph. FrameRenderer builds the thread label and the frame table, and the realizer takes the
 * panel's preferred size as its own. rowAt maps a world point onto a table row for hit tests, and
 * updateUI recomputes the columns and the size.
 */
package com.intellij.xdebugger.impl.parallelStacks

import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.frame.XExecutionStack
import java.awt.BorderLayout
import java.awt.Container
import java.awt.Graphics2D
import java.awt.Point
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JTable
import javax.swing.ListSelectionModel
import y.view.NodeRealizer

/**
 * Graph node showing a [MultipleFramesNode]: a header with the threads' names over a table of the frames. The realizer
 * takes the size of its renderer and paints the renderer at its place.
 */
class FrameRealizer(
  val view: ParallelStacksView,
  val session: XDebugSession,
  val stacks: List<XExecutionStack>,
  val data: MultipleFramesNode
) : NodeRealizer() {
  val renderer: FrameRenderer = FrameRenderer(stacks, data)

  init {
    setSize(renderer.width, renderer.height)
  }

  /**
   * Builds a new renderer from the argument's data instead of sharing Swing components; the
   * argument must be a FrameRealizer, or the cast throws.
   */
  override fun createCopy(realizer: NodeRealizer): NodeRealizer {
    val other = realizer as FrameRealizer
    return FrameRealizer(other.view, other.session, other.stacks, other.data)
  }

  fun updateUI() {
    renderer.updateUI()
    setSize(renderer.width, renderer.height)
  }

  /**
   * Table row under a world point, or -1.
   */
  fun rowAt(worldX: Double, worldY: Double): Int {
    renderer.layout(width, height)
    val table = renderer.table
    // Subtracting the node corner and then the table offset gives table coordinates: a node at
    // (100, 200) with the table at (10, 20) turns the point (130, 235) into (20, 15).
    val point = Point((worldX - x).toInt() - table.x, (worldY - y).toInt() - table.y)
    // Points above or below the table, such as on the header label, give -1.
    return if (point.y < 0 || point.y >= table.height) -1 else table.rowAtPoint(point)
  }

  override fun paintNode(gfx: Graphics2D?) {
    gfx ?: return
    renderer.layout(width, height)
    // Drawing on a copy keeps the translation out of later painting, and the copy is disposed even
    // if painting throws.
    val g = gfx.create() as Graphics2D
    try {
      g.translate(x, y)
      renderer.panel.paint(g)
    }
    finally {
      g.dispose()
    }
  }

  /**
   * Low-detail drawing: a filled and outlined box the size of the node, with no label or table.
   */
  override fun paintSloppy(gfx: Graphics2D?) {
    gfx ?: return
    gfx.color = FRAME_BACKGROUND_COLOR
    gfx.fill(java.awt.geom.Rectangle2D.Double(x, y, width, height))
    gfx.color = ARROW_LINE_COLOR
    gfx.draw(java.awt.geom.Rectangle2D.Double(x, y, width, height))
  }

  class FrameRenderer(stacks: List<XExecutionStack>, data: MultipleFramesNode) {
    /**
     * Each thread id is used as an index into stacks, so it must be a valid position in that list.
     */
    val label: JLabel = JLabel(data.stacks.joinToString(", ") { stacks[it.threadId.toInt()].displayName })
    val table: JTable
    val panel: JPanel = JPanel(BorderLayout())

    init {
      // The marker goes on row 0, the innermost frame, and only in the node where the active
      // thread's stack ends.
      val activeRow = if (data.isLastActiveNode) 0 else -1
      table = JTable(FrameTableModel(data.frames, activeRow))
      table.autoResizeMode = JTable.AUTO_RESIZE_OFF
      table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION)
      table.setShowGrid(false)
      fitColumns()
      panel.background = FRAME_BACKGROUND_COLOR
      table.background = FRAME_BACKGROUND_COLOR
      panel.add(label, BorderLayout.NORTH)
      panel.add(table, BorderLayout.CENTER)
      // Filling with the graph background hides the panel corners that lie outside the rounded
      // line.
      panel.border = JBRoundedLineBorder(ARROW_LINE_COLOR, PARALLEL_STACKS_BACKGROUND_COLOR, 10.0f, 1.0f)
    }

    private fun fitColumns() {
      val model = table.model as FrameTableModel
      val metrics = table.getFontMetrics(table.font)
      val textWidth = (0 until model.rowCount).maxOfOrNull { metrics.stringWidth(model.getValueAt(it, 1) as String) } ?: 0
      table.columnModel.getColumn(0).apply { minWidth = 0; preferredWidth = 16; maxWidth = 16 }
      // The text column is the widest shown text plus 8 pixels, and at least 60: a width of 40
      // gives 60, and 200 gives 208.
      val width = maxOf(textWidth + 8, 60)
      table.columnModel.getColumn(1).apply { minWidth = width; preferredWidth = width; maxWidth = width }
    }

    val width: Double get() = panel.preferredSize.width.toDouble()

    val height: Double get() = panel.preferredSize.height.toDouble()

    fun updateUI() {
      panel.updateUI()
      label.updateUI()
      table.updateUI()
      fitColumns()
    }

    fun layout(width: Double, height: Double) {
      panel.setSize(width.toInt(), height.toInt())
      layoutTree(panel)
    }

    /**
     * Calling paint does not lay out children, so each nested container is laid out here.
     */
    private fun layoutTree(container: Container) {
      container.doLayout()
      for (child in container.components) if (child is Container) layoutTree(child)
    }
  }
}
