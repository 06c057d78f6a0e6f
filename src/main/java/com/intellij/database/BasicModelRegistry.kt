/*
 * Keeps an application-wide mapping from database data sources and their loaded BasicModel
 * instances to DataSourceNode objects, so that a model or element can be traced back to its data
 * source. On creation it subscribes to application and per-project data source events. It then
 * fills both caches, either from each open project's DataSourceManager instances or from the
 * global and project storages, depending on a registry flag. Add, change and remove events keep
 * the caches current by mapping, dropping or rebuilding entries. Closing a project drops the
 * models that belong to it.
 */
package com.intellij.database

import com.github.benmanes.caffeine.cache.Cache
import com.github.benmanes.caffeine.cache.Caffeine
import com.intellij.database.dataSource.AbstractDataSource
import com.intellij.database.dataSource.DataSourceStorage
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.model.RawDataSource
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModel
import com.intellij.database.psi.DataSourceManager
import com.intellij.database.view.DataSourceNode
import com.intellij.database.view.structure.invalidateEntriesThat
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.project.ProjectManagerListener
import com.intellij.openapi.util.registry.Registry
import com.intellij.sql.database.SqlDataSource

@Service
class BasicModelRegistry : Disposable {
  /**
   * Weak keys compare data sources by identity and let an entry vanish once its data source is
   * collected. Nodes are held strongly, so a node lives as long as its data source.
   */
  private val dataSources: Cache<RawDataSource, DataSourceNode> = Caffeine.newBuilder().weakKeys().build()
  /**
   * Keyed weakly by model identity with weak values: an entry survives only while its node is
   * still referenced, which the dataSources cache normally ensures.
   */
  private val models: Cache<BasicModel, DataSourceNode> = Caffeine.newBuilder().weakKeys().weakValues().build()

  /**
   * Set by dispose; only the model-replacement listener checks it.
   */
  private var disposed = false

  init {
    // The application-level StorageListener has a null project, so non-global data sources it adds
    // get their project resolved in instantiateNewDSN. Listeners are attached before the initial
    // collection, so events from then on reach the caches.
    val messageBusConnection = ApplicationManager.getApplication().messageBus.connect(this)
    messageBusConnection.subscribe(AbstractDataSource.TOPIC, DataSourceListener())
    messageBusConnection.subscribe(DataSourceStorage.TOPIC, StorageListener(null))
    messageBusConnection.subscribe(ProjectManager.TOPIC, ProjectManagerEventListener())
    subscribeToAllProjectsDataSourcesNotifications()
    collectAllDataSources()
  }

  private fun subscribeToAllProjectsDataSourcesNotifications() {
    for (p in listOpenedProjects()) {
      subscribeToProjectDataSourcesNotifications(p)
    }
  }

  private fun subscribeToProjectDataSourcesNotifications(project: Project) {
    val managerListener = ManagerListener(project)
    val storageListener = StorageListener(project)
    // Tying the connection to the project ends these subscriptions when the project is disposed.
    val messageBusConnection = project.messageBus.connect(project)

    messageBusConnection.subscribe(DataSourceManager.TOPIC, managerListener)
    messageBusConnection.subscribe(DataSourceStorage.TOPIC, storageListener)
  }

  /**
   * Used when a change event carries no data source: both caches are emptied and rebuilt, so nodes
   * handed out earlier are no longer the cached ones.
   */
  private fun recollectAllDataSources() {
    models.invalidateAll()
    dataSources.invalidateAll()
    collectAllDataSources()
  }

  private fun collectAllDataSources() {
    // The flag is read on each call, so switching it takes effect on the next full recollection.
    if (!listDataSourcesUsingStorages) {
      collectAllDataSourcesUsingManagers()
    } else {
      collectAllDataSourcesUsingStorages()
    }
  }

  private fun collectAllDataSourcesUsingManagers() {
    for (p in listOpenedProjects()) {
      for (manager in DataSourceManager.getManagers(p)) {
        collectDataSourcesFromOneManager(manager, p)
      }
    }
  }

  private fun <D : RawDataSource> collectDataSourcesFromOneManager(manager: DataSourceManager<D>, project: Project) {
    for (ds in manager.getDataSources()) {
      registerDSN(ds, project)
    }
  }

  private fun collectAllDataSourcesUsingStorages() {
    val globalDataSources = DataSourceStorage.getStorage().getDataSources()
    registerDataSourcesAndModels(globalDataSources.asSequence(), null)

    for (p in listOpenedProjects()) {
      // Global entries were already registered with a null project above. Skipping them avoids
      // repeated work, since ensureDSN keeps an existing node anyway.
      val projectDataSources = DataSourceStorage.getProjectStorage(p).getDataSources().asSequence()
        .filterNot { it.isGlobal }

      registerDataSourcesAndModels(projectDataSources, p)
    }
  }

  private fun registerDataSourcesAndModels(dataSources: Sequence<RawDataSource>, project: Project?) {
    for (ds in dataSources) {
      registerDSN(ds, project)
    }
  }

  /**
   * Creates the node only if it is absent, then maps the data source's current model, if it is a
   * BasicModel, to that node. A data source with no loaded model gets only a node.
   */
  private fun registerDSN(ds: RawDataSource, project: Project?) {
    val dsn = ensureDSN(ds, project)

    val m = ds.getModel() as? BasicModel
    if (m != null) {
      models.put(m, dsn)
    }
  }

  private fun ensureDSN(ds: RawDataSource, project: Project?): DataSourceNode {
    // Caffeine computes the value at most once per key, so registering the same data source again
    // returns the same node.
    return dataSources.get(ds) { instantiateNewDSN(ds, project) }
  }

  /**
   * Global data sources always get a node with a null location hash. For others, a given project
   * wins; otherwise an SqlDataSource supplies its own project, and any other type is searched for
   * among open projects. For example, a non-global LocalDataSource added through the application
   * storage listener (project null) goes to findProjectHard.
   */
  private fun instantiateNewDSN(ds: RawDataSource, project: Project?): DataSourceNode {
    val dataSourceProject: Project?
    if (ds.isGlobal) {
      dataSourceProject = null
    } else {
      dataSourceProject = project ?: if (ds is SqlDataSource) ds.getProject() else findProjectHard(ds)
    }

    return DataSourceNode(ds, dataSourceProject?.locationHash)
  }

  /**
   * Returns the first open project whose DataSourceManager lookup knows the data source. If none
   * does, it logs a warning with a stack trace and returns null, which gives the node a null
   * location hash.
   */
  private fun findProjectHard(dataSource: RawDataSource): Project? {
    for (project in listOpenedProjects()) {
      if (DataSourceManager.byDataSource(project, dataSource) != null) {
        return project
      }
    }

    val message = "Cannot found a project for data source ($dataSource)"
    logger.warn(message, Exception(message))
    return null
  }

  /**
   * Three cases: with no node and no model it does nothing; a model is mapped to the existing node
   * or to a newly created one; a node with no model drops every model still mapped to it.
   */
  private fun handleDataSourceModelPossiblyChanged(ds: RawDataSource) {
    val dsn = dataSources.getIfPresent(ds)
    val m = ds.getModel() as? BasicModel
    if (dsn == null && m == null) {
      return
    }
    if (m != null) {
      val node = dsn ?: ensureDSN(ds, null)
      models.put(m, node)
    } else if (dsn != null) {
      invalidateModelByDSN(dsn)
    }
  }

  /**
   * Does a linear scan over all model entries and matches nodes by identity.
   */
  private fun invalidateModelByDSN(dsn: DataSourceNode) {
    val ms = models.asMap().entries.asSequence()
      .filter { it.value === dsn }
      .map { it.key }
    for (m in ms) {
      models.invalidate(m)
    }
  }

  /**
   * Only the model the data source currently holds is removed from models.
   */
  private fun deregisterDSN(ds: RawDataSource) {
    dataSources.invalidate(ds)

    val m = ds.getModel() as? BasicModel
    if (m != null) {
      models.invalidate(m)
    }
  }

  /**
   * Lookup only: returns null for models that were never registered or have already been dropped.
   */
  fun getDataSource(model: BasicModel): RawDataSource? {
    return models.getIfPresent(model)?.dataSource
  }

  fun getDataSource(element: BasicElement): RawDataSource? {
    val model = element.getModel() ?: return null
    return getDataSource(model)
  }

  fun getLocalDataSource(model: BasicModel): LocalDataSource? {
    return getDataSource(model) as? LocalDataSource
  }

  fun getLocalDataSource(element: BasicElement): LocalDataSource? {
    return getDataSource(element) as? LocalDataSource
  }

  /**
   * Unlike getDataSourceNodeIfExists, this creates and caches a node on demand, with no project
   * hint.
   */
  fun getDataSourceNode(dataSource: RawDataSource): DataSourceNode {
    return dataSources.get(dataSource) {
      instantiateNewDSN(dataSource, null)
    }
  }

  fun getDataSourceNode(model: BasicModel): DataSourceNode? {
    return models.getIfPresent(model)
  }

  fun getDataSourceNode(element: BasicElement): DataSourceNode? {
    val model = element.getModel() ?: return null
    return getDataSourceNode(model)
  }

  fun getDataSourceNodeIfExists(dataSource: RawDataSource): DataSourceNode? {
    return dataSources.getIfPresent(dataSource)
  }

  fun getDataSourceNodeIfExists(model: BasicModel): DataSourceNode? {
    return models.getIfPresent(model)
  }

  /**
   * cleanUp first runs pending maintenance so evicted entries are flushed; the result is a
   * snapshot copy.
   */
  fun getAllDataSourceNodes(): Collection<DataSourceNode> {
    dataSources.cleanUp()
    return dataSources.asMap().values.toList()
  }

  /**
   * Keeps nodes marked global plus those whose location hash equals the project's. A non-global
   * node whose project was not found has a null hash and matches no project.
   */
  fun getDataSourceNodesForProject(project: Project): Collection<DataSourceNode> {
    val nodes = dataSources.asMap().values.asSequence()
      .filter { dataSourceIsApplicableToTheProject(it, project) }
      .toList()
    return nodes
  }

  private fun dataSourceIsApplicableToTheProject(dsn: DataSourceNode, project: Project): Boolean {
    return dsn.isGlobal || dsn.projectLocationHash == project.locationHash
  }

  private fun onDataSourceAdded(dataSource: RawDataSource, project: Project?) {
    registerDSN(dataSource, project)
  }

  private fun onDataSourceChangeNotified(dataSource: RawDataSource?) {
    if (dataSource == null) {
      recollectAllDataSources()
    } else {
      handleDataSourceModelPossiblyChanged(dataSource)
    }
  }

  private fun onDataSourceRemoved(dataSource: RawDataSource) {
    deregisterDSN(dataSource)
  }

  /**
   * Empties both caches and sets the flag that the model-replacement listener checks.
   */
  override fun dispose() {
    disposed = true
    models.invalidateAll()
    dataSources.invalidateAll()
  }

  private inner class DataSourceListener : AbstractDataSource.Listener {
    /**
     * The old model is dropped even when the data source has no node. The new model is mapped only
     * if a node already exists, so a replacement never creates nodes.
     */
    override fun onModelReplaced(dataSource: RawDataSource, oldModel: BasicModel?, newModel: BasicModel?) {
      if (disposed) return
      val dsn = dataSources.getIfPresent(dataSource)
      if (oldModel != null) {
        models.invalidate(oldModel)
      }
      if (newModel != null && dsn != null) {
        models.put(newModel, dsn)
      }
    }
  }

  /**
   * Data sources added here are registered with this project, so their nodes take its location
   * hash unless they are global.
   */
  private inner class ManagerListener(val project: Project) : DataSourceManager.Listener {
    override fun <T : RawDataSource> dataSourceAdded(manager: DataSourceManager<T>, dataSource: T) {
      registerDSN(dataSource, project)
    }

    /**
     * A null data source signals an unspecified change and triggers a full recollection.
     */
    override fun <T : RawDataSource> dataSourceChanged(manager: DataSourceManager<T>?, dataSource: T?) {
      onDataSourceChangeNotified(dataSource)
    }

    override fun <T : RawDataSource> dataSourceRemoved(manager: DataSourceManager<T>, dataSource: T) {
      onDataSourceRemoved(dataSource)
    }
  }

  private inner class ProjectManagerEventListener : ProjectManagerListener {
    override fun projectOpened(project: Project) {
      subscribeToProjectDataSourcesNotifications(project)
    }

    override fun projectClosed(project: Project) {
      // Only model entries of the closing project are dropped; its nodes stay in dataSources until
      // their data sources are removed or collected.
      invalidateEntriesThat(models) { _, dsn -> dsn.projectLocationHash == project.locationHash }
    }
  }

  /**
   * The project is null for the application storage and set for each project's storage, where it
   * becomes the project hint for added data sources.
   */
  private inner class StorageListener(val project: Project?) : DataSourceStorage.Listener {
    override fun dataSourceAdded(dataSource: LocalDataSource) {
      onDataSourceAdded(dataSource, project)
    }

    override fun dataSourceChanged(dataSource: LocalDataSource?) {
      onDataSourceChangeNotified(dataSource)
    }

    override fun dataSourceRemoved(dataSource: LocalDataSource) {
      onDataSourceRemoved(dataSource)
    }
  }

  companion object {
    /** Controls which datasources listing method should be used to register them in BMR. */
    @JvmStatic
    private val LIST_DATA_SOURCE_WAY_KEY = "database.datasource.registry.using.storages"

    private val logger = Logger.getInstance(BasicModelRegistry::class.java)

    @JvmStatic
    fun instance(): BasicModelRegistry {
      return ApplicationManager.getApplication().getService(BasicModelRegistry::class.java)
    }

    /**
     * Read on every access, so it always reflects the current registry value.
     */
    private val listDataSourcesUsingStorages: Boolean
      get() = Registry.`is`(LIST_DATA_SOURCE_WAY_KEY)

    private fun listOpenedProjects(): Array<Project> {
      return ProjectManager.getInstance().openProjects
    }
  }
}
