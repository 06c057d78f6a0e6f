/*
 * Draws an anti-aliased oval outline around a square icon, using a stroke that each subclass
 * supplies and the current color. Width and height both scale the same unscaled width.
 */
package com.intellij.cwm.plugin.common.control.icons.newUi

import com.intellij.ui.scale.JBUIScale
import com.intellij.util.ui.JBUI
import java.awt.BasicStroke
import java.awt.Color
import java.awt.Component
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.RenderingHints
import java.awt.geom.RoundRectangle2D

abstract class AbstractLineIcon protected constructor(color: Color?, private val unscaledWidth: Int) : ColoredIcon {
  override var color: Color? = color
  private val padding = JBUIScale.scale(4f)
  abstract val stroke: BasicStroke

  override fun getIconWidth() = JBUI.scale(unscaledWidth)

  override fun getIconHeight() = JBUI.scale(unscaledWidth)

  override fun paintIcon(c: Component, g: Graphics, x: Int, y: Int) {
    // Works on a copy so the hint, stroke and color changes stay off the caller's Graphics; the
    // copy is disposed afterwards.
    val d = g.create() as Graphics2D
    d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)

    val startX = x - padding
    val startY = y - padding
    val squareSize = iconWidth + 2 * padding
    val squareHeight = iconHeight + 2 * padding

    d.stroke = stroke
    d.color = color
    // Arc sizes equal the full size, so the shape is an ellipse; at scale 1 with width 20, a
    // 28-pixel circle starts 4 pixels above and left of (x, y).
    d.draw(RoundRectangle2D.Float(startX, startY, squareSize, squareHeight, squareSize, squareHeight))
    d.dispose()
  }
}
