/*
 * Lists the data sources visible in a project by merging the project's storage with the flagged
 * entries of the application storage.
 */
package com.intellij.database.dataSource;

import com.intellij.database.psi.DataSourceManager;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

// The project's own data sources followed by the global ones.
@Service(Service.Level.PROJECT)
public final class LocalDataSourceManager extends DataSourceManager<LocalDataSource> {
  private final Project myProject;

  public LocalDataSourceManager(Project project) { myProject = project; }

  public static LocalDataSourceManager getInstance(Project project) {
    return project.getService(LocalDataSourceManager.class);
  }

  @Override
  public List<LocalDataSource> getDataSources() {
    // Builds a fresh list on each call: every project entry first, then the application entries
    // whose isGlobal is true; the other application entries are skipped.
    List<LocalDataSource> result = new ArrayList<>(DataSourceStorage.getProjectStorage(myProject).getDataSources());
    for (LocalDataSource ds : DataSourceStorage.getStorage().getDataSources()) {
      if (ds.isGlobal()) result.add(ds);
    }
    return result;
  }
}
