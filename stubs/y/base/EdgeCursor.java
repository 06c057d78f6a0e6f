// Stand-in for the graph library's edge cursor (not an iterator).
package y.base;

import java.util.ArrayList;
import java.util.List;

public class EdgeCursor {
  private final List<Edge> edges;
  private int index;

  public EdgeCursor(List<Edge> edges) { this.edges = new ArrayList<>(edges); }

  public boolean ok() { return index < edges.size(); }

  public void next() { index++; }

  public void toFirst() { index = 0; }

  public Edge edge() { return ok() ? edges.get(index) : null; }

  public int size() { return edges.size(); }
}
