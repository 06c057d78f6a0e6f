// Stand-in for the graph library's node cursor (not an iterator).
package y.base;

import java.util.ArrayList;
import java.util.List;

public class NodeCursor {
  private final List<Node> nodes;
  private int index;

  public NodeCursor(List<Node> nodes) { this.nodes = new ArrayList<>(nodes); }

  public boolean ok() { return index < nodes.size(); }

  public void next() { index++; }

  public void toFirst() { index = 0; }

  public Node node() { return ok() ? nodes.get(index) : null; }

  public int size() { return nodes.size(); }
}
