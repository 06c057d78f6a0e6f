// Stand-in for the platform graph API's data keys; a view's data are its client properties.
package com.intellij.openapi.graph;

import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.graph.builder.GraphBuilder;
import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.view.Graph2DView;

import javax.swing.JComponent;

public final class GraphDataKeys {
  public static final DataKey<GraphBuilder> GRAPH_BUILDER = DataKey.create("Graph.Builder");

  public static Object getData(Graph2DView view, String dataId) {
    return GraphBase.unwrap(view) instanceof JComponent c ? c.getClientProperty(dataId) : null;
  }
}
