/*
 * Paints a round user badge: a circle filled with the background color, an optional solid or
 * dashed ring, and the text centered in the foreground color.
 */
package com.intellij.cwm.plugin.common.control.icons.coolIcon

import java.awt.BasicStroke
import java.awt.Dimension
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.RenderingHints
import javax.swing.JComponent

enum class TelephonyState { MicOn, MicOff, CamOn, ScreenSharingOn }

enum class CWMCoolUserWidgetStroke { None, Follow, FullSync }

// A round avatar with the user's initial; the stroke shows following, the state the call
class CWMCoolUserWidget(var text: String) : JComponent() {
  var telephonyState: TelephonyState? = null
  var stroke: CWMCoolUserWidgetStroke = CWMCoolUserWidgetStroke.None

  init {
    preferredSize = Dimension(26, 26)
  }

  override fun paintComponent(g: Graphics) {
    // Drawing goes on a copy of the graphics so the hints and stroke set here stay off the
    // caller's graphics; the copy is disposed at the end.
    val g2 = g.create() as Graphics2D
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
    g2.color = background
    g2.fillOval(2, 2, width - 4, height - 4)
    if (stroke != CWMCoolUserWidgetStroke.None) {
      // Follow gives a dashed ring of 4-pixel dashes, and FullSync gives a solid one.
      g2.stroke = if (stroke == CWMCoolUserWidgetStroke.Follow) BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 2f, floatArrayOf(4f), 3f) else BasicStroke(2f)
      g2.drawOval(1, 1, width - 3, height - 3)
    }
    g2.color = foreground
    val fm = g2.fontMetrics
    g2.drawString(text, (width - fm.stringWidth(text)) / 2, (height + fm.ascent - fm.descent) / 2)
    g2.dispose()
  }
}
