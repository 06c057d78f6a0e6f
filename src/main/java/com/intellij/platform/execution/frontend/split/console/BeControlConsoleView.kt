package com.intellij.platform.execution.frontend.split.console

import com.intellij.execution.ui.ConsoleView
import com.intellij.execution.ui.ConsoleViewContentType
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.ui.bindable.getView
import com.jetbrains.rd.util.lifetime.Lifetime
import javax.swing.JComponent

/**
 * A console whose view is built on the back end as a control model; text printed here has nowhere to go.
 */
class BeControlConsoleView(lifetime: Lifetime, model: BeControl) : ConsoleView {
  private val component = model.getView(lifetime)

  override fun print(text: String, contentType: ConsoleViewContentType) {}

  override fun getComponent(): JComponent = component

  override fun dispose() {}
}
