package com.intellij.database.model;

public interface RawDataSource extends DasDataSource {
  // The model loaded for this data source, null until one is loaded.
  Object getModel();

  // Global data sources are shared by all projects.
  boolean isGlobal();
}
