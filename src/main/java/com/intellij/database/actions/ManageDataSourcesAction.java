/*
 * Opens the data source manager dialog for the project, preselecting a data source taken from the
 * event's context. update decides, from where the event came from (toolbar, main menu or action
 * search, context menu, or a keystroke), whether the IDE is DataGrip and whether the selection is
 * or lies inside a data source, if the action is enabled and shown. getDataSourceFromEvent looks
 * in the database tree selection first, and otherwise in the data grid, the file's forced data
 * source and the enclosing PSI element.
 */
package com.intellij.database.actions;

import com.intellij.database.DatabaseBundle;
import com.intellij.database.DatabaseDataKeys;
import com.intellij.database.datagrid.DataGrid;
import com.intellij.database.datagrid.DataGridUtilCore;
import com.intellij.database.model.DasDataSource;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.database.util.common.CollectionFun;
import com.intellij.database.view.DataSourceNode;
import com.intellij.database.view.DatabaseContextFun;
import com.intellij.database.view.structure.DvTreeNodeRank;
import com.intellij.database.view.ui.DataSourceManagerDialog;
import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.KeyboardShortcut;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Comparing;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.PlatformUtils;

import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.KeyStroke;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ManageDataSourcesAction extends DumbAwareAction {
  @Override
  public @NotNull ActionUpdateThread getActionUpdateThread() {
    // update runs on a background thread, so it reads only the data context and PSI and touches no
    // Swing components.
    return ActionUpdateThread.BGT;
  }

  /**
   * Only the first non-null candidate is considered, so a grid system that is not a DbDataSource
   * yields null instead of falling through to the file or PSI candidates.
   */
  static @Nullable DasDataSource getDataSourceFromEvent(@NotNull AnActionEvent e) {
    DataContext dataContext = e.getDataContext();
    if (DatabaseContextFun.fromDatabaseTree(dataContext)) {
      Project project = e.getProject();
      if (project == null) return null;
      List<@NotNull DataSourceNode> sources = DatabaseContextFun.getSelectionRelatedDataSources(dataContext);
      // With several data sources selected in the tree, only the first one is preselected.
      DataSourceNode dsn = sources.stream().findFirst().orElse(null);
      return dsn == null ? null : dsn.dataSource;
    }
    PsiElement element = e.getData(CommonDataKeys.PSI_ELEMENT);

    PsiFile file = e.getData(CommonDataKeys.PSI_FILE);
    DataGrid dataGrid = e.getData(DatabaseDataKeys.DATA_GRID_KEY);
    DasDataSource system = ObjectUtils.coalesce(
      DataGridUtilCore.getDatabaseSystem(dataGrid),
      DbImplUtilCore.getForcedDataSource(file),
      PsiTreeUtil.getParentOfType(element, DbDataSource.class, false));

    return ObjectUtils.tryCast(system, DbDataSource.class);
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    Project project = e.getProject();
    if (project == null) return;
    // A null data source is passed on unchanged when nothing in the context resolves to one.
    DataSourceManagerDialog.showDialog(project, getDataSourceFromEvent(e), null);
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    Presentation presentation = e.getPresentation();

    Project project = e.getProject();
    if (project == null) {
      presentation.setEnabledAndVisible(false);
      return;
    }

    DataContext dc = e.getDataContext();
    KeyEvent keyEvent = e.getInputEvent() instanceof KeyEvent ke ? ke : null;
    boolean fromTree = DatabaseContextFun.fromDatabaseTree(dc);
    boolean fromActionToolbar = e.isFromActionToolbar();
    // Any place whose name contains "SettingsEntryPoint" counts as the main menu too.
    boolean fromMainMenu = ActionPlaces.isMainMenuOrActionSearch(e.getPlace()) || e.getPlace().contains("SettingsEntryPoint");
    boolean fromContextMenu = e.isFromContextMenu();
    boolean withKeyEvent = keyEvent != null;
    boolean isDataGrip = PlatformUtils.isDataGrip();

    boolean isOrInsideDS;
    boolean isDS;
    if (fromTree) {
      DataSourceNode dsn = DatabaseContextFun.getSelectionRelatedSingleDataSource(dc);
      isOrInsideDS = dsn != null;
      // This holds only when every selected node rank is TL_ROOT, so a data source selected
      // together with its table is not treated as a data source.
      isDS = CollectionFun.containsOnly(DatabaseContextFun.getSelectedTreeNodeRanks(dc), DvTreeNodeRank.TL_ROOT);
    }
    else {
      PsiElement psiElement = dc.getData(CommonDataKeys.PSI_ELEMENT);
      isDS = psiElement instanceof DbDataSource;
      // The non-strict lookup counts the element itself, and a null element gives null, so
      // isOrInsideDS is false.
      isOrInsideDS = isDS || PsiTreeUtil.getParentOfType(psiElement, DbDataSource.class, false) != null;
    }

    // Toolbar and main menu stay enabled without any data source; for example, a table inside a
    // data source in a context menu is enabled but shown only if isDS.
    boolean enabled = isOrInsideDS || fromMainMenu || fromActionToolbar;
    boolean visible = fromActionToolbar ||
                      fromMainMenu && (isDataGrip || fromTree || withKeyEvent) ||
                      fromContextMenu && isDS ||
                      withKeyEvent && isDataGrip && isFirstApplicableShortcut(e);
    presentation.setEnabled(enabled);
    presentation.setVisible(visible);
    if (visible) {
      presentation.setText(e.isFromContextMenu()
                           ? DatabaseBundle.message("action.DatabaseView.PropertiesAction.popup.text")
                           : DatabaseBundle.message("action.DatabaseView.PropertiesAction.menu.text"));
    }
  }

  /**
   * Returns false when the action has no registered id or no keyboard shortcut; only the first
   * keystroke of that shortcut is compared.
   */
  private boolean isFirstApplicableShortcut(@NotNull AnActionEvent e) {
    KeyEvent keyEvent = e.getInputEvent() instanceof KeyEvent ke ? ke : null;
    String actionId = e.getActionManager().getId(this);
    KeyboardShortcut shortcut = actionId == null ? null : e.getActionManager().getKeyboardShortcut(actionId);
    return shortcut != null && Comparing.equal(KeyStroke.getKeyStrokeForEvent(keyEvent), shortcut.getFirstKeyStroke());
  }
}
