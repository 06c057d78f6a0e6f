// Stand-in for the graph library's overview view.
package y.view;

public class Overview extends Graph2DView {
  public Overview(Graph2D graph) { super(graph); }
}
