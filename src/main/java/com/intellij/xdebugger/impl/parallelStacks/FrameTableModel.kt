/*
 * Turns a node's frames into a two-column table. Each frame's styled fragments are collected once,
 * joined into the row text, and cut for display. Rows that were cut offer their full fragments
 * through a RowFullContentProvider.
 */
package com.intellij.xdebugger.impl.parallelStacks

import com.intellij.ui.ColoredTextContainer
import com.intellij.ui.SimpleTextAttributes
import com.intellij.xdebugger.frame.XStackFrame
import javax.swing.table.AbstractTableModel

fun interface RowFullContentProvider {
  fun getContent(): List<Pair<String, SimpleTextAttributes>>
}

/**
 * Rows are the node's frames; column 0 marks the active thread's top frame, column 1 shows the frame text, cut at
 * [MAX_TEXT_LENGTH] characters. Only cut rows have a full-content provider.
 */
class FrameTableModel(val frames: List<XStackFrame>, private val activeRow: Int = -1) : AbstractTableModel() {
  /**
   * Collected eagerly at construction, so later changes to a frame's presentation are not seen.
   */
  private val fragments: List<List<Pair<String, SimpleTextAttributes>>> = frames.map { frame ->
    val collected = mutableListOf<Pair<String, SimpleTextAttributes>>()
    frame.customizePresentation(ColoredTextContainer { fragment, attributes -> collected += fragment to attributes })
    collected
  }

  fun fullText(row: Int): String = fragments[row].joinToString("") { it.first }

  override fun getRowCount(): Int = frames.size

  override fun getColumnCount(): Int = 2

  override fun getValueAt(rowIndex: Int, columnIndex: Int): Any {
    if (columnIndex == 0) return if (rowIndex == activeRow) "\u25B6" else ""
    val text = fullText(rowIndex)
    // Keeps each cell to at most 60 characters: a 75-character text shows its first 59 plus one
    // ellipsis character.
    return if (text.length > MAX_TEXT_LENGTH) text.take(MAX_TEXT_LENGTH - 1) + "\u2026" else text
  }

  fun getRowFullContentProvider(row: Int): RowFullContentProvider? {
    // Invalid rows, and texts of 60 characters or fewer, give null, which matches the rows shown
    // uncut.
    if (row !in frames.indices || fullText(row).length <= MAX_TEXT_LENGTH) return null
    return RowFullContentProvider { fragments[row] }
  }

  companion object {
    const val MAX_TEXT_LENGTH: Int = 60
  }
}
