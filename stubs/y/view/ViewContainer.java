// Stand-in for the graph library's view container.
package y.view;

public interface ViewContainer {
  Graph2DView getCurrentView();
}
