// Stand-in for the graph library's immutable point.
package y.geom;

public class YPoint {
  public final double x;
  public final double y;

  public YPoint(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public double getX() { return x; }

  public double getY() { return y; }

  public YPoint moveBy(double dx, double dy) { return new YPoint(x + dx, y + dy); }
}
