// Stand-in for the graph library's graph with realizers.
package y.view;

import java.util.HashMap;
import java.util.Map;

import y.base.Edge;
import y.base.Graph;
import y.base.Node;
import y.layout.EdgeLayout;

public class Graph2D extends Graph {
  private final Map<Node, NodeRealizer> nodeRealizers = new HashMap<>();
  private final Map<Edge, EdgeRealizer> edgeRealizers = new HashMap<>();
  private EdgeRealizer defaultEdgeRealizer = new PolyLineEdgeRealizer();
  private Graph2DView currentView;

  public Node createNode(NodeRealizer realizer) {
    Node node = createNode();
    realizer.bind(this, node);
    nodeRealizers.put(node, realizer);
    return node;
  }

  public Edge createEdge(Node source, Node target, EdgeRealizer realizer) {
    Edge edge = createEdge(source, target);
    realizer.bind(this, edge);
    edgeRealizers.put(edge, realizer);
    return edge;
  }

  @Override
  public Edge createEdge(Node source, Node target) {
    Edge edge = super.createEdge(source, target);
    if (!edgeRealizers.containsKey(edge) && defaultEdgeRealizer != null) {
      EdgeRealizer realizer = defaultEdgeRealizer.createCopy();
      realizer.bind(this, edge);
      edgeRealizers.put(edge, realizer);
    }
    return edge;
  }

  /**
   * A node made by the plain createNode() has no realizer in this stub and gives null here; yFiles
   * gives it a copy of the default node realizer.
   */
  public NodeRealizer getRealizer(Node node) { return nodeRealizers.get(node); }

  public EdgeRealizer getRealizer(Edge edge) { return edgeRealizers.get(edge); }

  public EdgeLayout getLayout(Edge edge) { return edgeRealizers.get(edge); }

  public EdgeRealizer getDefaultEdgeRealizer() { return defaultEdgeRealizer; }

  public void setDefaultEdgeRealizer(EdgeRealizer realizer) { defaultEdgeRealizer = realizer; }

  public Graph2DView getCurrentView() { return currentView; }

  public void setCurrentView(Graph2DView view) { currentView = view; }

  @Override
  public void clear() {
    super.clear();
    nodeRealizers.clear();
    edgeRealizers.clear();
  }
}
