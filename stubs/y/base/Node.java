// Stand-in for the graph library's node.
package y.base;

import java.util.ArrayList;
import java.util.List;

public class Node {
  final Graph graph;
  final List<Edge> in = new ArrayList<>();
  final List<Edge> out = new ArrayList<>();

  Node(Graph graph) { this.graph = graph; }

  public Graph getGraph() { return graph; }

  public EdgeCursor inEdges() { return new EdgeCursor(in); }

  public EdgeCursor outEdges() { return new EdgeCursor(out); }

  public int inDegree() { return in.size(); }

  public int outDegree() { return out.size(); }
}
