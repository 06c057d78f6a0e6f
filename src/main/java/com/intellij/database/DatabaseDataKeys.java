package com.intellij.database;

import com.intellij.database.datagrid.DataGrid;
import com.intellij.openapi.actionSystem.DataKey;

public final class DatabaseDataKeys {
  public static final DataKey<DataGrid> DATA_GRID_KEY = DataKey.create("DATA_GRID_KEY");
  // The nodes selected in the database tree: data source nodes and model elements; set only by the tree.
  public static final DataKey<Object[]> DATABASE_TREE_SELECTION = DataKey.create("DATABASE_TREE_SELECTION");

  private DatabaseDataKeys() { }
}
