// Stand-in for the graph library's hit test at a world point: topmost node, else an edge near the point.
package y.view;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;

public class HitInfo {
  private Node hitNode;
  private Edge hitEdge;

  public HitInfo(Graph2DView view, double x, double y) {
    Graph2D graph = view.getGraph2D();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (graph.getRealizer(nc.node()).contains(x, y)) hitNode = nc.node();
    }
    if (hitNode != null) return;
    for (EdgeCursor ec = graph.edges(); ec.ok() && hitEdge == null; ec.next()) {
      if (graph.getRealizer(ec.edge()).getPath().ptSegDist(x, y) <= 3 / view.getZoom()) hitEdge = ec.edge();
    }
  }

  public Node getHitNode() { return hitNode; }

  public Edge getHitEdge() { return hitEdge; }
}
