// Stand-in for the UI DSL's cell: one component of a row, with an optional comment below it.
package com.intellij.ui.dsl.builder

import javax.swing.JComponent
import javax.swing.JEditorPane

interface Cell<out T : JComponent> {
  val component: T
  val comment: JEditorPane?

  fun comment(comment: String?): Cell<T>

  fun align(align: AlignX): Cell<T>
}
