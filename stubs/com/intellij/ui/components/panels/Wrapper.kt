// Stand-in for the platform's wrapper panel: holds one content component.
package com.intellij.ui.components.panels

import java.awt.BorderLayout
import javax.swing.JComponent
import javax.swing.JPanel

class Wrapper : JPanel(BorderLayout()) {
  var targetComponent: JComponent? = null
    private set

  fun setContent(content: JComponent?) {
    removeAll()
    targetComponent = content
    if (content != null) add(content, BorderLayout.CENTER)
  }
}
