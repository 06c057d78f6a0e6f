/*
 * Fills the corners outside the rounded shape first and then strokes the outline on top. The
 * drawing uses an antialiased copy of the graphics that is always disposed.
 */
package com.intellij.xdebugger.impl.parallelStacks

import java.awt.BasicStroke
import java.awt.Color
import java.awt.Component
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.Insets
import java.awt.RenderingHints
import java.awt.geom.Area
import java.awt.geom.Rectangle2D
import java.awt.geom.RoundRectangle2D
import javax.swing.border.AbstractBorder
import kotlin.math.ceil

/**
 * A rounded line of the given thickness; the corners outside the rounding are filled with [fillColor], the background
 * behind the component.
 */
class JBRoundedLineBorder(val color: Color, val fillColor: Color, val arc: Float, val thickness: Float) : AbstractBorder() {
  override fun paintBorder(c: Component, g: Graphics, x: Int, y: Int, width: Int, height: Int) {
    val g2 = g.create() as Graphics2D
    try {
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
      val half = thickness / 2.0
      // Strokes are centred on their path, so the shape is inset by half the thickness. With a
      // thickness of 1 it spans x+0.5 to x+width-0.5 and stays inside the bounds.
      val shape = RoundRectangle2D.Double(x + half, y + half, width - thickness.toDouble(), height - thickness.toDouble(), arc.toDouble(), arc.toDouble())
      val corners = Area(Rectangle2D.Double(x.toDouble(), y.toDouble(), width.toDouble(), height.toDouble()))
      corners.subtract(Area(shape))
      g2.color = fillColor
      g2.fill(corners)
      g2.color = color
      g2.stroke = BasicStroke(thickness)
      g2.draw(shape)
    }
    finally {
      g2.dispose()
    }
  }

  override fun getBorderInsets(c: Component?): Insets {
    // Rounded up so a fractional line is covered: a thickness of 1.5 gives 2-pixel insets on every
    // side.
    val t = ceil(thickness).toInt()
    return Insets(t, t, t, t)
  }
}
