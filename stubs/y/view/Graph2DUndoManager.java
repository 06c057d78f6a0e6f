// Stand-in for the graph library's undo manager: records the events handed to it.
package y.view;

import java.util.ArrayList;
import java.util.List;

import y.base.EdgeCursor;
import y.base.Graph;
import y.base.GraphEvent;
import y.base.NodeCursor;

public class Graph2DUndoManager {
  private final List<GraphEvent> recorded = new ArrayList<>();
  private Graph activeGraph;
  private int maximumUndoDepth = Integer.MAX_VALUE;

  public Graph2DUndoManager() { }

  public Graph2DUndoManager(Graph2D graph) { activeGraph = graph; }

  public void onGraphEvent(GraphEvent e) { recorded.add(e); }

  public void setActiveGraph(Graph graph) { activeGraph = graph; }

  public Graph getActiveGraph() { return activeGraph; }

  public int getMaximumUndoDepth() { return maximumUndoDepth; }

  public void setMaximumUndoDepth(int depth) { maximumUndoDepth = depth; }

  public boolean canUndo() { return !recorded.isEmpty(); }

  /**
   * This stub does nothing, whereas the library's undo manager saves realizer states so that undo
   * can restore them.
   */
  public void backupRealizers(Graph2D graph, NodeCursor nodeCursor) { }

  public void backupRealizers(Graph2D graph, EdgeCursor edgeCursor) { }
}
