/*
 * Reads a grid's data source, returning null for a null grid.
 */
package com.intellij.database.datagrid;

import com.intellij.database.model.DasDataSource;

public final class DataGridUtilCore {
  private DataGridUtilCore() { }

  public static DasDataSource getDatabaseSystem(CoreGrid grid) {
    return grid == null ? null : grid.getDatabaseSystem();
  }
}
