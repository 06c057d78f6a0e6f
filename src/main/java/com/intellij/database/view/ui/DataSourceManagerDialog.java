/*
 * Fills a list from all of the project's data source managers and preselects the given source,
 * unwrapping a PSI data source to the raw data source the managers hold.
 */
package com.intellij.database.view.ui;

import com.intellij.database.model.DasDataSource;
import com.intellij.database.psi.DataSourceManager;
import com.intellij.database.psi.DbDataSource;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;

// Lists the project's data sources, the given one selected.
public final class DataSourceManagerDialog extends DialogWrapper {
  private final JList<DasDataSource> myList;

  private DataSourceManagerDialog(Project project, DasDataSource selected) {
    super(project);
    DefaultListModel<DasDataSource> model = new DefaultListModel<>();
    for (DataSourceManager<?> manager : DataSourceManager.getManagers(project)) {
      manager.getDataSources().forEach(model::addElement);
    }
    myList = new JList<>(model);
    // The list holds raw data sources, so a DbDataSource is replaced by its delegate before
    // matching by equals; no match leaves nothing selected.
    DasDataSource target = selected instanceof DbDataSource db ? db.getDelegate() : selected;
    if (target != null) myList.setSelectedValue(target, true);
    setTitle("Data Sources");
    // init comes last because it calls createCenterPanel, which needs myList already assigned.
    init();
  }

  public JList<DasDataSource> getList() { return myList; }

  @Override
  protected JComponent createCenterPanel() { return new JScrollPane(myList); }

  // The last argument names the page to open for the selected data source, null for the default one.
  public static void showDialog(Project project, DasDataSource dataSource, String page) {
    new DataSourceManagerDialog(project, dataSource).show();
  }
}
