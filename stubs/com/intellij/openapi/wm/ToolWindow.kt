// Stand-in for the platform's tool window.
package com.intellij.openapi.wm

import com.intellij.ui.content.ContentManager
import javax.swing.JComponent

interface ToolWindow {
  val id: String
  val isVisible: Boolean
  val component: JComponent
  val contentManagerIfCreated: ContentManager?
  fun show()
}
