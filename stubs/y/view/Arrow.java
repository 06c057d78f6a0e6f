// Stand-in for the graph library's edge arrow.
package y.view;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;

public class Arrow {
  public static final Arrow NONE = new Arrow(0);
  public static final Arrow STANDARD = new Arrow(8);

  private final double length;

  private Arrow(double length) { this.length = length; }

  void paint(Graphics2D g, Line2D path) {
    double dx = path.getX2() - path.getX1(), dy = path.getY2() - path.getY1();
    double d = Math.hypot(dx, dy);
    if (length == 0 || d == 0) return;
    double ux = dx / d, uy = dy / d;
    Path2D.Double head = new Path2D.Double();
    head.moveTo(path.getX2(), path.getY2());
    head.lineTo(path.getX2() - ux * length - uy * length / 2, path.getY2() - uy * length + ux * length / 2);
    head.lineTo(path.getX2() - ux * length + uy * length / 2, path.getY2() - uy * length - ux * length / 2);
    head.closePath();
    g.fill(head);
  }
}
