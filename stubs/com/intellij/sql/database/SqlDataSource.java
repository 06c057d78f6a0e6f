// Stand-in for the SQL plug-in's data source bound to a project.
package com.intellij.sql.database;

import com.intellij.database.model.RawDataSource;
import com.intellij.openapi.project.Project;

public interface SqlDataSource extends RawDataSource {
  Project getProject();
}
