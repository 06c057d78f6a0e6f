// Stand-in for the graph library's background renderer.
package y.view;

import java.awt.Graphics2D;

public interface BackgroundRenderer {
  void paint(Graphics2D g, int x, int y, int w, int h);
}
