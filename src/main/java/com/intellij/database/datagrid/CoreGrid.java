package com.intellij.database.datagrid;

import com.intellij.database.model.DasDataSource;

public interface CoreGrid {
  // The data source whose data the grid shows, null for grids of other origin (files, results of scripts).
  DasDataSource getDatabaseSystem();
}
