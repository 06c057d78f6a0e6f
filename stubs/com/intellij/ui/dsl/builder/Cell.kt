// Stand-in for the UI DSL's cell: one component of a row, with an optional comment below it.
package com.intellij.ui.dsl.builder

import javax.swing.JComponent
import javax.swing.JEditorPane

interface Cell<out T : JComponent> {
  val component: T
  val comment: JEditorPane?

  fun comment(comment: String?): Cell<T>

  fun align(align: AlignX): Cell<T>

  fun align(align: Align): Cell<T> = this

  fun customize(customGaps: com.intellij.ui.dsl.gridLayout.UnscaledGaps): Cell<T> = this

  fun applyToComponent(task: T.() -> Unit): Cell<T> = apply { component.task() }

  fun visibleIf(property: com.intellij.openapi.observable.properties.ObservableProperty<Boolean>): Cell<T> = apply {
    component.isVisible = property.get()
    property.afterChange { component.isVisible = it }
  }
}
