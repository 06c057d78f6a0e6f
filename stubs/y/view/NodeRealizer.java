// Stand-in for the graph library's node realizer: geometry, selection, painting.
package y.view;

import java.awt.Graphics2D;

import y.base.Node;

public abstract class NodeRealizer {
  public static boolean z;

  private Node node;
  private Graph2D graph;
  private double x, y, width = 30, height = 30;
  private boolean selected;

  void bind(Graph2D graph, Node node) {
    this.graph = graph;
    this.node = node;
  }

  public Node getNode() { return node; }

  public double getX() { return x; }

  public double getY() { return y; }

  public void setX(double x) { this.x = x; }

  public void setY(double y) { this.y = y; }

  public void setLocation(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public double getWidth() { return width; }

  public double getHeight() { return height; }

  public void setSize(double width, double height) {
    this.width = width;
    this.height = height;
  }

  public double getCenterX() { return x + width / 2; }

  public double getCenterY() { return y + height / 2; }

  public void setCenter(double cx, double cy) { setLocation(cx - width / 2, cy - height / 2); }

  public boolean isSelected() { return selected; }

  public void setSelected(boolean selected) { this.selected = selected; }

  public boolean contains(double px, double py) { return px >= x && px <= x + width && py >= y && py <= y + height; }

  public abstract NodeRealizer createCopy(NodeRealizer realizer);

  /**
   * This stub paints only the node body through paintNode, whereas the library's realizer also
   * paints labels, ports and selection marks.
   */
  public void paint(Graphics2D gfx) { paintNode(gfx); }

  public void paintNode(Graphics2D gfx) { }

  public void paintSloppy(Graphics2D gfx) { }
}
