/*
 * Tests the data-source properties action looked up by id. Its update depends on the place and on
 * what the context holds. In a popup over a lone data-source node it shows as Properties. A mixed
 * selection keeps it enabled but hidden. In the main menu it is visible, as Data Sources..., only
 * when there is a tree selection. An editor popup with no data gets neither enabled nor visible.
 * actionPerformed opens a DataSourceManagerDialog that lists the project's data sources and
 * preselects the one reached from a PSI element's delegate or from a selected element's model;
 * with a data grid in the context, nothing is preselected even when a PSI element is present.
 */
package com.intellij.database.actions

import com.intellij.database.BasicModelRegistry
import com.intellij.database.DatabaseDataKeys
import com.intellij.database.dataSource.DataSourceStorage
import com.intellij.database.datagrid.DataGrid
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModel
import com.intellij.database.psi.DbDataSource
import com.intellij.database.view.ui.DataSourceManagerDialog
import com.intellij.openapi.actionSystem.*
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.ui.DialogWrapper
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.lang.reflect.Proxy
import java.nio.file.Path

class ManageDataSourcesActionTest {
  @TempDir lateinit var dir: Path

  /**
   * Set by action() before any event is built; event() puts it under the PROJECT key.
   */
  private lateinit var project: Project
  private val dbModel = object : BasicModel {}
  private val first = LocalDataSource("first", false)
  private val second = LocalDataSource("second", false)

  /**
   * Boots the application, opens the project, gives second the model and adds first then second,
   * which is the order the dialog lists them in.
   */
  private fun action(): AnAction {
    ApplicationImpl.boot()
    project = ProjectManagerImpl.open(dir)
    second.setModel(dbModel)
    DataSourceStorage.getProjectStorage(project).addDataSource(first)
    DataSourceStorage.getProjectStorage(project).addDataSource(second)
    return ActionManager.getInstance().getAction("DatabaseView.PropertiesAction")
  }

  /**
   * Builds an event with the given place and context-menu flag whose data context answers the
   * given keys by name, plus PROJECT.
   */
  private fun event(place: String, contextMenu: Boolean, vararg data: Pair<DataKey<*>, Any>): AnActionEvent {
    val map = data.associate { it.first.name to it.second } + (CommonDataKeys.PROJECT.name to project)
    return AnActionEvent(DataContext { map[it] }, Presentation(), place, null, contextMenu, false)
  }

  @Test
  fun `update by place and selection`() {
    val action = action()
    // The node for second, the data source that owns dbModel.
    val dsNode = BasicModelRegistry.instance().getDataSourceNode(second)
    // An element of dbModel, selected in the tree below its data source.
    val table = BasicElement { dbModel }

    val onDs = event(ActionPlaces.POPUP, true, DatabaseDataKeys.DATABASE_TREE_SELECTION to arrayOf<Any>(dsNode)).also(action::update)
    assertTrue(onDs.presentation.isEnabledAndVisible)
    assertEquals("Properties", onDs.presentation.text)

    val onDsAndTable = event(ActionPlaces.POPUP, true, DatabaseDataKeys.DATABASE_TREE_SELECTION to arrayOf(dsNode, table)).also(action::update)
    assertTrue(onDsAndTable.presentation.isEnabled)
    assertFalse(onDsAndTable.presentation.isVisible)

    val mainMenu = event(ActionPlaces.MAIN_MENU, false).also(action::update)
    assertTrue(mainMenu.presentation.isEnabled)
    assertFalse(mainMenu.presentation.isVisible)
    val mainMenuFromTree = event(ActionPlaces.MAIN_MENU, false, DatabaseDataKeys.DATABASE_TREE_SELECTION to arrayOf<Any>(table)).also(action::update)
    assertTrue(mainMenuFromTree.presentation.isEnabledAndVisible)
    assertEquals("Data Sources...", mainMenuFromTree.presentation.text)

    val editorPopup = event(ActionPlaces.POPUP, true).also(action::update)
    assertFalse(editorPopup.presentation.isEnabled || editorPopup.presentation.isVisible)
  }

  @Test
  fun `opens the manager dialog with the context's data source selected`() {
    val action = action()
    // A dynamic proxy for DbDataSource: getDelegate returns second and every other method returns
    // null.
    val psi = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DbDataSource::class.java)) { _, m, _ ->
      if (m.name == "getDelegate") second else null
    } as DbDataSource
    // Cleared so that only the dialogs shown by the three calls below are counted.
    DialogWrapper.SHOWN_HEADLESS.clear()
    action.actionPerformed(event(ActionPlaces.POPUP, true, CommonDataKeys.PSI_ELEMENT to psi))
    action.actionPerformed(event(ActionPlaces.POPUP, true, DatabaseDataKeys.DATABASE_TREE_SELECTION to arrayOf<Any>(BasicElement { dbModel })))
    action.actionPerformed(event(ActionPlaces.POPUP, true, DatabaseDataKeys.DATA_GRID_KEY to DataGrid { second }, CommonDataKeys.PSI_ELEMENT to psi))

    val lists = DialogWrapper.SHOWN_HEADLESS.map { (it as DataSourceManagerDialog).list }
    assertEquals(listOf(first, second), (0 until lists[0].model.size).map { lists[0].model.getElementAt(it) })
    // The PSI delegate and a tree element of dbModel both preselect second; the data-grid context
    // leaves nothing selected.
    assertEquals(listOf(second, second, null), lists.map { it.selectedValue })
  }
}
