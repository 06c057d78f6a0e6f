// Stand-in for the platform graph undo service: realizer backups become undoable restores.
package com.intellij.openapi.graph.services;

import com.intellij.openapi.graph.base.EdgeCursor;
import com.intellij.openapi.graph.base.NodeCursor;
import com.intellij.openapi.graph.builder.GraphBuilder;
import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.util.Pair;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Consumer;

import y.geom.YPoint;
import y.view.EdgeRealizer;
import y.view.Graph2D;
import y.view.NodeRealizer;

public class GraphUndoService {
  private static final GraphUndoService INSTANCE = new GraphUndoService();
  private final Deque<Runnable> myUndoStack = new ArrayDeque<>();
  private final Deque<Runnable> myRedoStack = new ArrayDeque<>();

  public static GraphUndoService getInstance() { return INSTANCE; }

  /**
   * first: snapshots the realizers and hands addUndoable the action that records their restore;
   * second: hands startCommand the action that opens a new command (drops the redo stack).
   */
  public Pair<Runnable, Runnable> backupRealizers(GraphBuilder builder, NodeCursor nodeCursor, EdgeCursor edgeCursor,
                                                  Consumer<Runnable> addUndoable, Consumer<Runnable> startCommand) {
    Runnable first = () -> {
      List<Runnable> restores = new ArrayList<>();
      if (GraphBase.unwrap(nodeCursor) instanceof y.base.NodeCursor nc) {
        for (nc.toFirst(); nc.ok(); nc.next()) {
          NodeRealizer r = ((Graph2D)nc.node().getGraph()).getRealizer(nc.node());
          double x = r.getX(), y = r.getY(), w = r.getWidth(), h = r.getHeight();
          restores.add(() -> { r.setLocation(x, y); r.setSize(w, h); });
        }
      }
      if (GraphBase.unwrap(edgeCursor) instanceof y.base.EdgeCursor ec) {
        for (ec.toFirst(); ec.ok(); ec.next()) {
          EdgeRealizer r = ((Graph2D)ec.edge().source().getGraph()).getRealizer(ec.edge());
          YPoint s = r.getSourcePoint(), t = r.getTargetPoint();
          restores.add(() -> { r.setSourcePoint(s); r.setTargetPoint(t); });
        }
      }
      addUndoable.accept(() -> myUndoStack.push(() -> restores.forEach(Runnable::run)));
    };
    Runnable second = () -> startCommand.accept(myRedoStack::clear);
    return Pair.create(first, second);
  }

  public boolean undo() {
    Runnable restore = myUndoStack.poll();
    if (restore == null) return false;
    restore.run();
    return true;
  }
}
