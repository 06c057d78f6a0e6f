// Stand-in for the graph library's canvas; field and hook names as the library's subclasses see them.
package y.view;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;

import javax.swing.JComponent;

public class Graph2DCanvas extends JComponent {
  /** grid colour */
  protected Color bc = new Color(0xD0D0D0);
  /** grid visible */
  protected boolean lb;
  /** grid type: 1 lines, 2 and 3 crosses */
  protected int j = 1;
  /** zoom below which no grid is painted */
  protected double m = 0.25;
  /** grid width and height in world units */
  protected double s = 10, q = 10;
  /** the view */
  protected Graph2DView k;
  /** world point shown at the canvas origin */
  protected Point2D.Double jb = new Point2D.Double();
  /** zoom */
  protected double tb = 1.0;

  public Graph2DCanvas(Graph2DView view) {
    k = view;
    view.setCanvas(this);
  }

  public Color getGridColor() { return bc; }

  public void setGridColor(Color color) { bc = color; }

  protected int k() { return getHeight(); }

  /** Paints the view's decoration mark at height y; the plain stand-in draws nothing. */
  protected void c(Graph2DCanvas canvas, Graphics2D g, double size, int y) { }

  /** Paints the background grid. */
  protected void b(Graphics2D g) { }

  /** Children (in-place editors) are painted by drawables at their world position. */
  @Override
  protected void paintChildren(Graphics g) { }

  @Override
  protected void paintComponent(Graphics graphics) {
    Graphics2D g = (Graphics2D)graphics.create();
    try {
      if (k.isAntialiasedPainting()) g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      if (g.getClipBounds() == null) g.setClip(0, 0, getWidth(), getHeight());
      if (k.getBackgroundRenderer() != null) {
        k.getBackgroundRenderer().paint(g, 0, 0, getWidth(), getHeight());
      }
      b(g);
      g.scale(tb, tb);
      g.translate(-jb.x, -jb.y);
      k.getGraph2DRenderer().paint(g, k.getGraph2D());
      for (Drawable drawable : k.drawables) drawable.paint(g);
    }
    finally {
      g.dispose();
    }
  }
}
