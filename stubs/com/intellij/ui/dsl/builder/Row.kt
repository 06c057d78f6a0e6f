// Stand-in for the UI DSL's row of cells.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.ui.ComboBox
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.fields.ExpandableTextField
import javax.swing.ComboBoxModel
import javax.swing.JComponent
import javax.swing.JEditorPane

interface Row {
  fun <T> comboBox(model: ComboBoxModel<T>): Cell<ComboBox<T>>

  fun <T : JComponent> cell(component: T): Cell<T>

  fun checkBox(text: String): Cell<JBCheckBox>

  fun comment(comment: String): Cell<JEditorPane>

  fun expandableTextField(): Cell<ExpandableTextField>

  fun visible(isVisible: Boolean): Row

  fun button(text: String, actionListener: (java.awt.event.ActionEvent) -> Unit): Cell<javax.swing.JButton>

  fun text(text: String, maxLineLength: Int = 70): Cell<JEditorPane>
}
