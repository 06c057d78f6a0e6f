// Stand-in for the graph library's graph event.
package y.base;

public class GraphEvent {
  private final Graph graph;
  private final byte type;
  private final Object data;

  public GraphEvent(Graph graph, byte type, Object data) {
    this.graph = graph;
    this.type = type;
    this.data = data;
  }

  public byte getType() { return type; }

  public Graph getGraph() { return graph; }

  public Object getData() { return data; }
}
