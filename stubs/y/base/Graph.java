// Stand-in for the graph library's graph.
package y.base;

import java.util.ArrayList;
import java.util.List;

public class Graph {
  protected final List<Node> nodeList = new ArrayList<>();
  protected final List<Edge> edgeList = new ArrayList<>();

  /**
   * Unlike yFiles, creating nodes or edges here notifies no graph listeners, since this stub has
   * none.
   */
  public Node createNode() {
    Node node = new Node(this);
    nodeList.add(node);
    return node;
  }

  public Edge createEdge(Node source, Node target) {
    Edge edge = new Edge(source, target);
    source.out.add(edge);
    target.in.add(edge);
    edgeList.add(edge);
    return edge;
  }

  public NodeCursor nodes() { return new NodeCursor(nodeList); }

  public EdgeCursor edges() { return new EdgeCursor(edgeList); }

  public int nodeCount() { return nodeList.size(); }

  public int edgeCount() { return edgeList.size(); }

  public boolean isEmpty() { return nodeList.isEmpty(); }

  public void clear() {
    nodeList.clear();
    edgeList.clear();
  }
}
