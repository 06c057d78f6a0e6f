/*
 * Thin panel, scaled to at least 1 by 10, that fetches its background color from UIManager before
 * every paint.
 */
package com.intellij.cwm.plugin.common.control.oldUi

import com.intellij.util.ui.JBDimension
import java.awt.Graphics
import javax.swing.JPanel
import javax.swing.UIManager

internal class SeparatorPanel : JPanel() {
  override fun paint(g: Graphics) {
    // Looking the color up on each paint keeps the separator in step with look-and-feel changes.
    background = UIManager.getColor(backgroundKey)
    super.paint(g)
  }

  init {
    preferredSize = JBDimension(1, 10)
    minimumSize = JBDimension(1, 10)
  }

  companion object {
    private val backgroundKey: String = ""
  }
}
