/*
 * Renders a remote caret's user name as a centered label styled by that user's marker attributes.
 */
package com.intellij.cwm.plugin.common.carets

import com.intellij.cwm.plugin.common.control.CodeWithMeColors
import com.intellij.util.ui.StartupUiUtil
import java.awt.Graphics
import javax.swing.JLabel
import javax.swing.SwingConstants

internal class UsernameComponent(caret: RemoteCaret) : JLabel(caret.userName, SwingConstants.CENTER) {
  init {
    text = " ${caret.userName} "
    val attributes = CodeWithMeColors.getMarkerAttributes(caret.data.user)
    background = attributes.backgroundColor
    // A null foreground color leaves the label's default text color.
    attributes.foregroundColor?.let { foreground = it }
    font = StartupUiUtil.getLabelFont().deriveFont(attributes.fontType)
  }

  override fun paintComponent(g: Graphics) {
    // Fills the whole bounds with the background before the text is drawn, because the label is
    // never made opaque and would otherwise not paint it.
    g.color = background
    g.fillRect(0, 0, width, height)
    super.paintComponent(g)
  }
}
