// Stand-in for the graph library's edge realizer: line style, arrow, end points, painting.
package y.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;

import y.base.Edge;
import y.geom.YPoint;
import y.layout.EdgeLayout;

public abstract class EdgeRealizer implements EdgeLayout {
  private Graph2D graph;
  private Edge edge;
  private LineType lineType = LineType.LINE_1;
  private Color lineColor = Color.BLACK;
  private Arrow arrow = Arrow.NONE;
  private YPoint sourcePoint = new YPoint(0, 0);
  private YPoint targetPoint = new YPoint(0, 0);

  void bind(Graph2D graph, Edge edge) {
    this.graph = graph;
    this.edge = edge;
  }

  public Edge getEdge() { return edge; }

  public LineType getLineType() { return lineType; }

  public void setLineType(LineType lineType) { this.lineType = lineType; }

  public Color getLineColor() { return lineColor; }

  public void setLineColor(Color lineColor) { this.lineColor = lineColor; }

  public Arrow getArrow() { return arrow; }

  public void setArrow(Arrow arrow) { this.arrow = arrow; }

  @Override public YPoint getSourcePoint() { return sourcePoint; }

  @Override public void setSourcePoint(YPoint point) { sourcePoint = point; }

  @Override public YPoint getTargetPoint() { return targetPoint; }

  @Override public void setTargetPoint(YPoint point) { targetPoint = point; }

  public EdgeRealizer createCopy() { return createCopy(this); }

  public abstract EdgeRealizer createCopy(EdgeRealizer realizer);

  /** The straight line between the two end points in world coordinates. */
  public Line2D getPath() {
    NodeRealizer s = graph.getRealizer(edge.source());
    NodeRealizer t = graph.getRealizer(edge.target());
    return new Line2D.Double(s.getCenterX() + sourcePoint.x, s.getCenterY() + sourcePoint.y,
                             t.getCenterX() + targetPoint.x, t.getCenterY() + targetPoint.y);
  }

  /**
   * Only the straight line and one target arrow are painted here; yFiles also paints bends, labels
   * and the selection.
   */
  public void paint(Graphics2D gfx) {
    Line2D path = getPath();
    gfx.setColor(lineColor);
    gfx.setStroke(lineType);
    gfx.draw(path);
    arrow.paint(gfx, path);
  }

  public void paintSloppy(Graphics2D gfx) {
    gfx.setColor(lineColor);
    gfx.draw(getPath());
  }
}
