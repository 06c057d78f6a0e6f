// Stand-in for the graph library's plain colour background.
package y.view;

import java.awt.Color;
import java.awt.Graphics2D;

public class DefaultBackgroundRenderer implements BackgroundRenderer {
  private Color color = Color.WHITE;

  public DefaultBackgroundRenderer(Graph2DView view) { }

  public Color getColor() { return color; }

  public void setColor(Color color) { this.color = color; }

  @Override
  public void paint(Graphics2D g, int x, int y, int w, int h) {
    g.setColor(color);
    g.fillRect(x, y, w, h);
  }
}
