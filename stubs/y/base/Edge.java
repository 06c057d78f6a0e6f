// Stand-in for the graph library's edge.
package y.base;

public class Edge {
  final Node source;
  final Node target;

  Edge(Node source, Node target) {
    this.source = source;
    this.target = target;
  }

  public Node source() { return source; }

  public Node target() { return target; }
}
