/*
 * Undo manager that records only graph event types 12 and 13 through the default handling.
 * Realizer backups go to GraphUndoService with the builder found from the graph's current view.
 * Each backup wraps the yFiles cursor into the platform cursor type and pairs it with an empty
 * cursor of the other kind.
 */
package com.intellij.openapi.graph.impl.view;

import com.intellij.openapi.graph.GraphDataKeys;
import com.intellij.openapi.graph.base.EdgeCursor;
import com.intellij.openapi.graph.builder.GraphBuilder;
import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.services.GraphUndoService;
import com.intellij.openapi.graph.view.Graph2DView;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;

import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

import y.base.GraphEvent;
import y.base.NodeCursor;
import y.view.Graph2D;
import y.view.Graph2DUndoManager;

public class JBGraph2DUndoManager extends Graph2DUndoManager {
  public JBGraph2DUndoManager(Graph2D g) {
    super(g);
  }

  public JBGraph2DUndoManager() {
    super();
  }

  /**
   * Callback for notification about master graph events.
   * @param e the GraphEvent object that describes the event
   */
  @Override
  public void onGraphEvent(GraphEvent e) {
    byte t = e.getType();
    if (t != 12 && t != 13) {
      // Every other event type only switches the active graph.
      setActiveGraph(e.getGraph());
    }
    // An undo depth below 1 disables recording, but the active graph was already updated above.
    if (getMaximumUndoDepth() < 1) return;
    // only event types 12 and 13 go to the default handling; all other graph changes are not recorded here
    switch (t) {
      case 12:
      case 13:
        super.onGraphEvent(e);
        break;
    }
  }

  @Override
  public void backupRealizers(Graph2D graph, NodeCursor nodeCursor) {
    // Nothing is backed up without a graph or with undo depth 0.
    if (graph == null || getMaximumUndoDepth() == 0) return;
    backupRealizersInternal(graph, (com.intellij.openapi.graph.base.NodeCursor)GraphBase.wrap(nodeCursor, com.intellij.openapi.graph.base.NodeCursor.class), EdgeCursor.EMPTY);
  }

  @Override
  public void backupRealizers(Graph2D graph, y.base.EdgeCursor edgeCursor) {
    if (graph == null || getMaximumUndoDepth() == 0) return;
    EdgeCursor wrappedEdgeCursor = (EdgeCursor)GraphBase.wrap(edgeCursor, EdgeCursor.class);
    backupRealizersInternal(graph, com.intellij.openapi.graph.base.NodeCursor.EMPTY, wrappedEdgeCursor);
  }

  /**
   * The service returns two runnables: the first runs at once, and the second is deferred until
   * the first consumer is handed an action.
   */
  private void backupRealizersInternal(@NotNull Graph2D graph, @NotNull com.intellij.openapi.graph.base.NodeCursor nodeCursor, @NotNull EdgeCursor edgeCursor) {
    if (graph == null) {
      throwNotNullViolation(0);
    }
    if (nodeCursor == null) {
      throwNotNullViolation(1);
    }
    if (edgeCursor == null) {
      throwNotNullViolation(2);
    }
    Graph2DView graph2DView = (Graph2DView)GraphBase.wrap(graph.getCurrentView(), Graph2DView.class);
    GraphBuilder graphBuilder = (GraphBuilder) GraphDataKeys.getData(graph2DView, GraphDataKeys.GRAPH_BUILDER.getName());
    // A Ref is needed because the consumer lambda is created before the pair it reads exists; it
    // is filled before first.run().
    Ref<Pair<Runnable,Runnable>> backupRealizersRunnablesRef = Ref.create();

    // compareAndSet makes the second step run exactly once, however often the consumer is called.
    AtomicBoolean backupRealizersQueued = new AtomicBoolean();

    // the second backup step runs once, before the first action passed to the first consumer
    Pair<Runnable, Runnable> backupRealizersRunnables = GraphUndoService.getInstance().backupRealizers(graphBuilder, nodeCursor, edgeCursor, runnable -> {
      if (backupRealizersQueued.compareAndSet(false, true)) backupRealizersRunnablesRef.get().second.run();
      runnable.run();
    }, runnable -> runnable.run());
    backupRealizersRunnablesRef.set(backupRealizersRunnables);
    // Runs only after the Ref is set, so a call into the first consumer from inside it finds the
    // pair.
    backupRealizersRunnables.first.run();
  }
  private static void throwNotNullViolation(int i) {
    // The message names backupRealizers and, by index, the null parameter: 1 nodeCursor, 2
    // edgeCursor, otherwise graph.
    throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", i == 1 ? "nodeCursor" : (i == 2 ? "edgeCursor" : "graph"), "com/intellij/openapi/graph/impl/view/JBGraph2DUndoManager", "backupRealizers"));
  }
}
