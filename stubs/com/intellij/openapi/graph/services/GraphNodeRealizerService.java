// Stand-in for the platform graph service that gives a node realizer its renderer.
package com.intellij.openapi.graph.services;

import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.view.NodeCellRenderer;
import com.intellij.openapi.graph.view.NodeRealizer;

import java.util.Map;
import java.util.WeakHashMap;

public class GraphNodeRealizerService {
  private static final GraphNodeRealizerService INSTANCE = new GraphNodeRealizerService();
  private final Map<Object, NodeCellRenderer> myRenderers = new WeakHashMap<>();

  public static GraphNodeRealizerService getInstance() { return INSTANCE; }

  /** realizer: a library realizer or its wrapper */
  public void setNodeCellRenderer(Object realizer, NodeCellRenderer renderer) {
    myRenderers.put(GraphBase.unwrap(realizer), renderer);
  }

  public NodeCellRenderer getNodeCellRenderer(NodeRealizer realizer) {
    return myRenderers.get(GraphBase.unwrap(realizer));
  }
}
