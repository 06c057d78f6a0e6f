// Stand-in for the graph library's layout algorithm.
package y.layout;

import y.view.Graph2D;

public interface Layouter {
  void doLayout(Graph2D graph);
}
