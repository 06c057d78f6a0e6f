// Stand-in for the graph library's default renderer: edges and nodes, sloppy below a zoom threshold.
package y.view;

import java.awt.Graphics2D;

import y.base.EdgeCursor;
import y.base.NodeCursor;

public class DefaultGraph2DRenderer implements Graph2DRenderer {
  private boolean drawEdgesFirst;

  public void setDrawEdgesFirst(boolean drawEdgesFirst) { this.drawEdgesFirst = drawEdgesFirst; }

  @Override
  public void paint(Graphics2D g, Graph2D graph) {
    // A fixed 0.3 scale picks sloppy painting, where yFiles compares against the view's paint
    // detail threshold.
    boolean sloppy = g.getTransform().getScaleX() < 0.3;
    if (drawEdgesFirst) paintEdges(g, graph, sloppy);
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      NodeRealizer r = graph.getRealizer(nc.node());
      if (sloppy) r.paintSloppy(g); else r.paint(g);
    }
    if (!drawEdgesFirst) paintEdges(g, graph, sloppy);
  }

  private static void paintEdges(Graphics2D g, Graph2D graph, boolean sloppy) {
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      EdgeRealizer r = graph.getRealizer(ec.edge());
      if (sloppy) r.paintSloppy(g); else r.paint(g);
    }
  }
}
