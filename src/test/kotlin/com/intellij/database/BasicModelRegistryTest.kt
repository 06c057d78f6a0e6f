/*
 * Tests BasicModelRegistry, which maps models, elements and data sources to data-source nodes that
 * carry the owning project's location hash. Local sources come from the project storage and global
 * ones from the application storage. The registry follows model swaps, additions and removals in
 * those storages, and when the project closes it drops the project's sources while keeping the
 * global ones. With the registry flag database.datasource.registry.using.storages on, a
 * dataSourceChanged(null) event makes it rebuild its nodes from the storages. A data source in no
 * storage gets a node with a null project hash and is not listed for the project.
 */
package com.intellij.database

import com.intellij.database.dataSource.DataSourceStorage
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModel
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.util.registry.Registry
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class BasicModelRegistryTest {
  /**
   * JUnit injects a new temporary directory for each test, and the project is opened in it.
   */
  @TempDir lateinit var dir: Path

  /**
   * Each call gives a distinct anonymous model, so m1, m2 and gm are told apart by identity.
   */
  private fun model() = object : BasicModel {}

  @Test
  fun `models and elements lead to their data source, kept current from the storage topics`() {
    ApplicationImpl.boot()
    val project = ProjectManagerImpl.open(dir)
    val m1 = model()
    val local = LocalDataSource("local", false).apply { setModel(m1) }
    DataSourceStorage.getProjectStorage(project).addDataSource(local)
    val global = LocalDataSource("global", true)
    DataSourceStorage.getStorage().addDataSource(global)

    val registry = BasicModelRegistry.instance()
    // A BasicElement is resolved through its model to the data source.
    assertSame(local, registry.getDataSource(BasicElement { m1 }))
    assertEquals(project.locationHash, registry.getDataSourceNode(m1)!!.projectLocationHash)
    // The nodes for the project include global data sources as well as the project's own.
    assertEquals(setOf(local, global), registry.getDataSourceNodesForProject(project).map { it.dataSource }.toSet())

    val m2 = model()
    // Swapping the model drops m1's mapping and maps m2 to the same local source, without adding
    // the source again.
    local.setModel(m2)
    assertNull(registry.getDataSource(m1))
    assertSame(local, registry.getLocalDataSource(m2))
    val gm = model()
    global.setModel(gm)
    assertSame(global, registry.getDataSource(gm))

    val late = LocalDataSource("late", false).apply { setModel(model()) }
    DataSourceStorage.getProjectStorage(project).addDataSource(late)
    assertEquals(project.locationHash, registry.getDataSourceNodeIfExists(late)!!.projectLocationHash)

    // Removing the source from the storage clears both the model lookup and the node.
    DataSourceStorage.getProjectStorage(project).removeDataSource(local)
    assertNull(registry.getDataSource(m2))
    assertNull(registry.getDataSourceNodeIfExists(local))

    (ProjectManager.getInstance() as ProjectManagerImpl).closeProject(project)
    assertNull(registry.getDataSource(late.model))
    assertSame(global, registry.getDataSource(gm))
  }

  @Test
  fun `an unspecified change recollects from the storages, a data source of no project matches none`() {
    ApplicationImpl.boot()
    val project = ProjectManagerImpl.open(dir)
    val m = model()
    val local = LocalDataSource("local", false).apply { setModel(m) }
    DataSourceStorage.getProjectStorage(project).addDataSource(local)
    val registry = BasicModelRegistry.instance()
    val before = registry.getDataSourceNode(m)!!

    // The flag is on only around the publish and is turned back off in finally, so later code runs
    // with it off.
    Registry.get("database.datasource.registry.using.storages").setValue(true)
    try {
      project.messageBus.syncPublisher(DataSourceStorage.TOPIC).dataSourceChanged(null)
    }
    finally {
      Registry.get("database.datasource.registry.using.storages").setValue(false)
    }
    val after = registry.getDataSourceNode(m)!!
    // The rebuild yields a new node object with the same project hash.
    assertNotSame(before, after)
    assertEquals(project.locationHash, after.projectLocationHash)

    val stray = LocalDataSource("stray", false)
    assertNull(registry.getDataSourceNode(stray).projectLocationHash)
    assertFalse(registry.getDataSourceNodesForProject(project).any { it.dataSource === stray })
  }
}
