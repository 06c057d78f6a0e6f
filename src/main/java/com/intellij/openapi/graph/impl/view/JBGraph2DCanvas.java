/*
 * Graph canvas that paints a two-level background grid: fine lines at the base spacing and coarse
 * lines every COARSE_GRID_STEP fine cells. The paint routine b reads inherited view state and
 * converts grid offsets to screen pixels using the zoom. It then draws either full lines or small
 * crosses. Crosses go through drawGridLine, which switches to the coarse color for one segment and
 * back to the fine color. The coarse color starts as a shade computed by ColorUtil.darker in the
 * constructor and can be replaced through setCoarseGridColor.
 */
package com.intellij.openapi.graph.impl.view;

import com.intellij.ui.ColorUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Point2D;

import org.jetbrains.annotations.NotNull;

import y.view.Graph2DCanvas;
import y.view.Graph2DView;
import y.view.NodeRealizer;
import y.view.Overview;

public class JBGraph2DCanvas extends Graph2DCanvas {
  /**
   * Fine cells per coarse cell; with a fine spacing of 10 units, coarse lines fall every 40 units.
   */
  public static final int COARSE_GRID_STEP = 4;

  @NotNull private Color myCoarseGridColor;

  public JBGraph2DCanvas(Graph2DView view) {
    super(view);
    myCoarseGridColor = ColorUtil.darker(bc, 1);
  }

  @NotNull
  public Color getFineGridColor() {
    return getGridColor();
  }

  @NotNull
  public Color getCoarseGridColor() {
    return myCoarseGridColor;
  }

  public void setCoarseGridColor(@NotNull Color coarseGridColor) {
    myCoarseGridColor = coarseGridColor;
  }

  /**
   * Assumes g currently holds the fine color, because after a coarse segment the color is reset to
   * the fine color rather than to whatever was set before.
   */
  public void drawGridLine(boolean coarse, Graphics2D g, int x1, int y1, int x2, int y2) {
    if (coarse) {
      g.setColor(getCoarseGridColor());
    }
    g.drawLine(x1, y1, x2, y2);
    if (coarse) {
      g.setColor(getFineGridColor());
    }
  }

  // Paints the fine grid and every COARSE_GRID_STEP-th line as the coarse grid, within the clip.
  protected void b(Graphics2D g) {
    boolean dGridVisible = this.lb;
    int dGridType = this.j;
    double zoomNoGrid = this.m;
    double gridWidth = this.s;
    double gridHeight = this.q;
    double coarseGridWidth = COARSE_GRID_STEP * gridWidth;
    double coarseGridHeight = COARSE_GRID_STEP * gridHeight;
    Graph2DView view = this.k;
    Point2D.Double dW2M = this.jb;
    double zoom = this.tb;
    // Nothing is drawn unless the flag is set and the zoom is at least zoomNoGrid; a zoom equal to
    // that value still draws.
    if (dGridVisible && !(zoom < zoomNoGrid) && !NodeRealizer.z) {
      Color oldColor = g.getColor();
      Stroke oldStroke = g.getStroke();
      g.setColor(getFineGridColor());
      g.setStroke(new BasicStroke(1.0F));
      Rectangle clip = g.getClipBounds();
      // Screen offset from the origin dW2M back to the nearest grid line at or below it; origin x
      // 25, spacing 10 and zoom 2 give (20 - 25) * 2 = -10.
      double dShiftX = (Math.floor(dW2M.x / gridWidth) * gridWidth - dW2M.x) * zoom;
      double dShiftY = (Math.floor(dW2M.y / gridHeight) * gridHeight - dW2M.y) * zoom;
      double dCoarseShiftX = (Math.floor(dW2M.x / coarseGridWidth) * coarseGridWidth - dW2M.x) * zoom;
      double dCoarseShiftY = (Math.floor(dW2M.y / coarseGridHeight) * coarseGridHeight - dW2M.y) * zoom;
      // From here on, spacings are in screen pixels, so the shifts above must be computed before
      // this scaling.
      gridWidth *= zoom;
      gridHeight *= zoom;
      coarseGridWidth *= zoom;
      coarseGridHeight *= zoom;
      // Start one cell before the clip's left edge so a partly visible cell still gets its line;
      // the loops run until one pixel past the clip.
      double startX = Math.floor(clip.getX() / gridWidth - 1.0) * gridWidth + dShiftX;
      double startY = Math.floor(clip.getY() / gridHeight - 1.0) * gridHeight + dShiftY;
      int endX = clip.x + clip.width + 1;
      int endY = clip.y + clip.height + 1;
      double startCoarseX = Math.floor(clip.getX() / coarseGridWidth - 1.0) * coarseGridWidth + dCoarseShiftX;
      double startCoarseY = Math.floor(clip.getY() / coarseGridHeight - 1.0) * coarseGridHeight + dCoarseShiftY;
      // Position of startX in fine cells from the first coarse line, so a step count divisible by
      // COARSE_GRID_STEP marks a coarse column. For example, startX 0, startCoarseX -80 and
      // 20-pixel cells give 4, which is coarse.
      long xSubStep = Math.round(Math.abs(startX - startCoarseX) / gridWidth);
      long ySubStep = Math.round(Math.abs(startY - startCoarseY) / gridHeight);
      // Type 1 draws full lines, types 2 and 3 draw crosses with arms of 1 and 3 pixels, and any
      // other value draws nothing.
      switch (dGridType) {
        case 1: {
          for(double x = startX; x < endX; x += gridWidth) {
            g.drawLine((int)x, clip.y, (int)x, clip.y + clip.height);
          }

          double y;
          int i;
          for(y = startY; y < endY; y += gridHeight) {
            i = (int)y;
            g.drawLine(clip.x, i, clip.x + clip.width, i);
          }

          // Coarse lines are drawn after the fine ones, so they paint over fine lines at the same
          // positions.
          g.setColor(getCoarseGridColor());

          for(y = startCoarseX; y < endX; y += coarseGridWidth) {
            i = (int)y;
            g.drawLine(i, clip.y, i, clip.y + clip.height);
          }

          for(y = startCoarseY; y < endY; y += coarseGridHeight) {
            i = (int)y;
            g.drawLine(clip.x, i, clip.x + clip.width, i);
          }
          break;
        }
        case 2: {
          double xStep = xSubStep;
          for(double x = startX; x < endX; x += gridWidth) {
            double yStep = ySubStep;
            for(double y = startY; y < endY; y += gridHeight) {
              // Each cross is split into a vertical and a horizontal stroke, so each can turn
              // coarse on its own column or row.
              drawGridLine(xStep % COARSE_GRID_STEP == 0, g, (int)x, (int)y - 1, (int)x, (int)y + 1);
              drawGridLine(yStep % COARSE_GRID_STEP == 0, g, (int)x - 1, (int)y, (int)x + 1, (int)y);
              ++yStep;
            }
            ++xStep;
          }
          break;
        }
        case 3: {
          double xStep = xSubStep;
          for(double x = startX; x < endX; x += gridWidth) {
            double yStep = ySubStep;
            for(double y = startY; y < endY; y += gridHeight) {
              drawGridLine(xStep % COARSE_GRID_STEP == 0, g, (int)x, (int)y - 3, (int)x, (int)y + 3);
              drawGridLine(yStep % COARSE_GRID_STEP == 0, g, (int)x - 3, (int)y, (int)x + 3, (int)y);
              ++yStep;
            }
            ++xStep;
          }
          break;
        }
        default:
          break;
      }

      // Restoring the stroke and color leaves the caller's Graphics2D state as it was before the
      // grid was painted.
      g.setStroke(oldStroke);
      g.setColor(oldColor);
      if (!(view instanceof Overview)) {
        // The color is saved and restored around the call to c, so the caller's color is unchanged
        // even if that call changes it.
        Color oldPointColor = g.getColor();
        c(this, g, 10.0, k() - 12);
        g.setColor(oldPointColor);
      }
    }
  }
}
