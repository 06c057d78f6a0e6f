// Stand-in for the UI DSL's panel builder: rows laid out top to bottom, each a label and its cells left to right.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.ui.ComboBox
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.fields.ExpandableTextField
import java.awt.FlowLayout
import javax.swing.BoxLayout
import javax.swing.ComboBoxModel
import javax.swing.JComponent
import javax.swing.JEditorPane
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.text.JTextComponent
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener

class DialogPanel : JPanel() {
  fun withMinimumWidth(width: Int): DialogPanel = apply { minimumSize = java.awt.Dimension(width, minimumSize.height) }
}

fun panel(init: Panel.() -> Unit): DialogPanel = DialogPanel().also { root ->
  root.layout = BoxLayout(root, BoxLayout.Y_AXIS)
  PanelImpl(root).init()
}

/** Calls the listener with the new text on each change of the field's text from the UI (typing, paste), not from code's `setText`. */
fun <T : JTextComponent> Cell<T>.whenTextChangedFromUi(parentDisposable: com.intellij.openapi.Disposable? = null, listener: (String) -> Unit): Cell<T> {
  val changed = {
    if (StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).walk { frames ->
        frames.noneMatch { it.methodName == "setText" && JTextComponent::class.java.isAssignableFrom(it.declaringClass) } }) listener(component.text)
  }
  component.document.addDocumentListener(object : DocumentListener {
    override fun insertUpdate(e: DocumentEvent) = changed()
    override fun removeUpdate(e: DocumentEvent) = changed()
    override fun changedUpdate(e: DocumentEvent) = changed()
  })
  return this
}

private class PanelImpl(private val root: JPanel) : Panel {
  override fun row(label: String?, init: Row.() -> Unit): Row =
    RowImpl(JPanel(FlowLayout(FlowLayout.LEFT)).also { root.add(it) }).apply {
      if (label != null) rowPanel.add(JLabel(label))
      init()
    }

  /**
   * indent is ignored here; the platform indents the group's rows when it is true.
   */
  override fun buttonsGroup(title: String?, indent: Boolean, init: Panel.() -> Unit) {
    if (title != null) root.add(JLabel(title))
    init()
  }
}

private class RowImpl(val rowPanel: JPanel) : Row {
  override fun <T> comboBox(model: ComboBoxModel<T>): Cell<ComboBox<T>> = cell(ComboBox(model))
  override fun <T : JComponent> cell(component: T): Cell<T> = CellImpl(component, rowPanel).also { rowPanel.add(component) }
  override fun checkBox(text: String): Cell<JBCheckBox> = cell(JBCheckBox(text))
  override fun comment(comment: String): Cell<JEditorPane> = cell(JEditorPane("text/html", comment))
  override fun expandableTextField(): Cell<ExpandableTextField> = cell(ExpandableTextField())
  override fun visible(isVisible: Boolean): Row = apply { rowPanel.isVisible = isVisible }
  override fun button(text: String, actionListener: (java.awt.event.ActionEvent) -> Unit): Cell<javax.swing.JButton> =
    cell(javax.swing.JButton(text).also { it.addActionListener(actionListener) })
  /**
   * maxLineLength is ignored here; the platform wraps text to that line length.
   */
  override fun text(text: String, maxLineLength: Int): Cell<JEditorPane> = cell(JEditorPane("text/html", text))
}

private class CellImpl<T : JComponent>(override val component: T, private val rowPanel: JPanel) : Cell<T> {
  override var comment: JEditorPane? = null

  override fun comment(comment: String?): Cell<T> = apply {
    // The comment joins the row beside the component; the platform places it below.
    if (comment != null) this.comment = JEditorPane("text/html", comment).also { rowPanel.add(it) }
  }

  /**
   * Alignment is ignored here; the platform aligns, or with FILL stretches, the component.
   */
  override fun align(align: AlignX): Cell<T> = this
}
