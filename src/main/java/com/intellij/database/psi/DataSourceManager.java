/*
 * Defines the data source list each manager provides, plus lookups over all of a project's
 * managers; getManagers yields only the project's LocalDataSourceManager.
 */
package com.intellij.database.psi;

import com.intellij.database.dataSource.LocalDataSourceManager;
import com.intellij.database.model.RawDataSource;
import com.intellij.openapi.project.Project;
import com.intellij.util.messages.Topic;

import java.util.List;

public abstract class DataSourceManager<T extends RawDataSource> {
  public static final Topic<Listener> TOPIC = new Topic<>("data source manager", Listener.class);

  public abstract List<T> getDataSources();

  public static List<DataSourceManager<?>> getManagers(Project project) {
    // An immutable one-element list.
    return List.of(LocalDataSourceManager.getInstance(project));
  }

  // The manager of the project that holds the data source, null when none does.
  public static DataSourceManager<?> byDataSource(Project project, RawDataSource dataSource) {
    for (DataSourceManager<?> manager : getManagers(project)) {
      // Scans each manager's full list, rebuilt on every call, and matches by equals; the first
      // manager holding the data source wins.
      if (manager.getDataSources().contains(dataSource)) return manager;
    }
    return null;
  }

  public interface Listener {
    <T extends RawDataSource> void dataSourceAdded(DataSourceManager<T> manager, T dataSource);

    <T extends RawDataSource> void dataSourceChanged(DataSourceManager<T> manager, T dataSource);

    <T extends RawDataSource> void dataSourceRemoved(DataSourceManager<T> manager, T dataSource);
  }
}
