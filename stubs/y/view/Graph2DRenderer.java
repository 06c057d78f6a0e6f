// Stand-in for the graph library's graph renderer.
package y.view;

import java.awt.Graphics2D;

public interface Graph2DRenderer {
  void paint(Graphics2D g, Graph2D graph);
}
