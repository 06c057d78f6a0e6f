/*
 * Reads the database tree selection from a data context and derives its data sources and node
 * ranks; every reader goes through selection, which turns a missing selection into an empty array.
 */
package com.intellij.database.view;

import com.intellij.database.BasicModelRegistry;
import com.intellij.database.DatabaseDataKeys;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.view.structure.DvTreeNodeRank;
import com.intellij.openapi.actionSystem.DataContext;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class DatabaseContextFun {
  private DatabaseContextFun() { }

  public static boolean fromDatabaseTree(DataContext dataContext) {
    // True even for an empty selection, as long as the key is set.
    return dataContext.getData(DatabaseDataKeys.DATABASE_TREE_SELECTION) != null;
  }

  // The data sources of the selected nodes, each once, in selection order.
  public static List<DataSourceNode> getSelectionRelatedDataSources(DataContext dataContext) {
    // Keeps first-seen order and drops repeats by equals: node A, an element of A and node B give
    // [A, B] when the registry returns that same A.
    Set<DataSourceNode> result = new LinkedHashSet<>();
    for (Object node : selection(dataContext)) {
      // Other objects, and elements for which the registry returns null, are skipped.
      DataSourceNode dsn = node instanceof DataSourceNode n ? n
                           : node instanceof BasicElement e ? BasicModelRegistry.instance().getDataSourceNode(e) : null;
      if (dsn != null) result.add(dsn);
    }
    return new ArrayList<>(result);
  }

  // The data source all selected nodes belong to, null when there are none or several.
  public static DataSourceNode getSelectionRelatedSingleDataSource(DataContext dataContext) {
    List<DataSourceNode> sources = getSelectionRelatedDataSources(dataContext);
    return sources.size() == 1 ? sources.get(0) : null;
  }

  public static List<DvTreeNodeRank> getSelectedTreeNodeRanks(DataContext dataContext) {
    List<DvTreeNodeRank> ranks = new ArrayList<>();
    for (Object node : selection(dataContext)) {
      // Anything not a DataSourceNode, unknown objects included, ranks as ELEMENT.
      ranks.add(node instanceof DataSourceNode ? DvTreeNodeRank.TL_ROOT : DvTreeNodeRank.ELEMENT);
    }
    return ranks;
  }

  private static Object[] selection(DataContext dataContext) {
    Object[] nodes = dataContext.getData(DatabaseDataKeys.DATABASE_TREE_SELECTION);
    return nodes == null ? new Object[0] : nodes;
  }
}
