/*
 * Paints a JBGraph2DCanvas into a 200 by 200 image over a white background with a 10-unit grid,
 * then samples single pixels. Grid type 1 draws lines and type 2 draws crosses. Every fourth grid
 * coordinate uses the coarse colour and the rest use the fine one. No grid is drawn at a low zoom.
 */
package com.intellij.openapi.graph.impl.view

import java.awt.Color
import java.awt.image.BufferedImage
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import y.view.DefaultBackgroundRenderer
import y.view.Graph2D
import y.view.Graph2DView

class JBGraph2DCanvasTest {
  private val view = Graph2DView(Graph2D())
  private val canvas = JBGraph2DCanvas(view)

  init {
    view.backgroundRenderer = DefaultBackgroundRenderer(view).apply { color = Color.WHITE }
    view.setGridMode(true)
    view.setGridResolution(10.0)
    view.setSize(200, 200)
    view.doLayout()
  }

  private fun paint(): BufferedImage {
    val image = BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB)
    val g = image.createGraphics()
    canvas.paint(g)
    g.dispose()
    return image
  }

  private fun BufferedImage.at(x: Int, y: Int) = Color(getRGB(x, y))

  @Test
  fun `lines grid has a coarse line every four cells`() {
    view.setGridType(1)
    val image = paint()
    // x=10 is a fine line and x=40, the fourth line, is coarse, while x=15 falls between lines.
    assertEquals(canvas.fineGridColor, image.at(10, 5))
    assertEquals(canvas.coarseGridColor, image.at(40, 5))
    assertEquals(canvas.coarseGridColor, image.at(5, 80))
    assertEquals(Color.WHITE, image.at(15, 5))
  }

  @Test
  fun `crosses turn coarse per arm on coarse columns and rows`() {
    view.setGridType(2)
    val image = paint()
    // At (40, 11) the vertical arm on coarse column 40 is coarse, while the horizontal arm at (41,
    // 10) on row 10 is fine.
    assertEquals(canvas.coarseGridColor, image.at(40, 11))
    assertEquals(canvas.fineGridColor, image.at(41, 10))
    assertEquals(canvas.fineGridColor, image.at(10, 11))
    assertEquals(canvas.coarseGridColor, image.at(11, 40))
    // (40, 13) lies beyond the end of the arm.
    assertEquals(Color.WHITE, image.at(40, 13))
  }

  @Test
  fun `no grid below the no-grid zoom, and the view origin shifts the grid`() {
    view.setGridType(1)
    view.zoom = 0.2
    assertEquals(Color.WHITE, paint().at(0, 5))
    view.zoom = 2.0
    // At zoom 2 with origin x 25, world x is 25 plus pixel/2. So pixel 10 is world 30 (fine),
    // pixel 30 is world 40 (coarse), and pixel 20 is world 35, between lines.
    view.setViewPoint2D(25.0, 0.0)
    val image = paint()
    assertEquals(canvas.fineGridColor, image.at(10, 5))
    assertEquals(canvas.coarseGridColor, image.at(30, 5))
    assertEquals(Color.WHITE, image.at(20, 5))
  }
}
