// Stand-in for the graph library's extra drawable painted in world coordinates.
package y.view;

import java.awt.Graphics2D;
import java.awt.Rectangle;

public interface Drawable {
  void paint(Graphics2D g);

  Rectangle getBounds();
}
