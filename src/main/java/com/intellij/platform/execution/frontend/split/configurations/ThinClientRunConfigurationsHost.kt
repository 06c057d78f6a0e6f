/*
 * Mirrors run configurations, configuration types, the selected configuration, the execution
 * target, the start history and pins between a remote model and the local RunManager of a project.
 * When the model extension is created, the listener calls bindWithModel. It registers local
 * wrapper types and settings for each model entry and removes them when that entry's lifetime
 * ends. A bidirectional map from model key to local unique id is the shared state that translates
 * selection, pin and history events in both directions. Local listeners write to the model, and
 * model advisers skip changes made locally so values are not echoed back.
 */
package com.intellij.platform.execution.frontend.split.configurations

import com.intellij.execution.ExecutionTargetListener
import com.intellij.execution.ExecutionTargetManager
import com.intellij.execution.RunManager
import com.intellij.execution.RunManagerListener
import com.intellij.execution.RunnerAndConfigurationSettings
import com.intellij.execution.configurations.ConfigurationType
import com.intellij.execution.impl.RunManagerImpl
import com.intellij.execution.impl.RunnerAndConfigurationSettingsImpl
import com.intellij.execution.ui.RunConfigurationStartHistory
import com.intellij.execution.ui.VOID_EXECUTION_TOPIC
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.rd.util.launchOnUi
import com.intellij.platform.execution.frontend.split.ThinClientExternalSystemManager
import com.intellij.util.containers.BidirectionalMap
import com.intellij.util.messages.MessageBusConnection
import com.jetbrains.codeWithMe.model.CodeWithMeRunConfigurationsModel
import com.jetbrains.codeWithMe.model.ExecutionTargetModel
import com.jetbrains.codeWithMe.model.codeWithMeRunConfigurationsModel
import com.jetbrains.rd.framework.base.RdReactiveBase
import com.jetbrains.rd.framework.impl.RdProperty
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rd.protocol.SolutionExtListener
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rdclient.services.IdeBackend

/**
 * A project-level service; everything it advises is scoped to serviceLifetime, so all bindings end
 * when the service is disposed.
 */
@Service(Service.Level.PROJECT)
class ThinClientRunConfigurationsHost(val project: Project) : LifetimedService() {

  class Listener : SolutionExtListener<CodeWithMeRunConfigurationsModel> {

    /**
     * Called once the model extension exists for a session; it hands the model to the project's
     * service instance.
     */
    override fun extensionCreated(lifetime: Lifetime,
                                  session: ClientProjectSession,
                                  model: CodeWithMeRunConfigurationsModel) {
      session.project.service<ThinClientRunConfigurationsHost>().bindWithModel(model)
    }
  }

  companion object {

    fun getInstance(project: Project): ThinClientRunConfigurationsHost = project.service()

    val logger: Logger = Logger.getInstance(ThinClientRunConfigurationsHost::class.java)
  }

  /**
   * Maps unique ids between client and host: model's key to local unique id of [RunnerAndConfigurationSettings]
   */
  private val modelKeyToUniqueId = BidirectionalMap<String, String>()

  private fun bindWithModel(model: CodeWithMeRunConfigurationsModel) {
    // Registers a ThinClientConfigurationType for each model type whose id is not registered yet;
    // the registration is disposed when that type entry's lifetime ends.
    model.configurationTypes.view(serviceLifetime) { configurationTypeLifetime, _, configurationTypeModel ->
      val configurationTypeEP = ConfigurationType.CONFIGURATION_TYPE_EP.point
      val exists = configurationTypeEP.extensionList.any { configurationType ->
        configurationType.id == configurationTypeModel.id
      }
      // A type id that is already present, for example one installed locally, is left alone, so no
      // second type with the same id is registered.
      if (exists) return@view
      configurationTypeEP.registerExtension(ThinClientConfigurationType(configurationTypeModel),
                                            configurationTypeLifetime.createNestedDisposable())
    }
    // Builds one local settings object per model run configuration; modelUniqueId is the model's
    // key for it.
    model.runConfigurations.view(serviceLifetime) { runConfigurationLifetime, modelUniqueId, configurationModel ->
      val configurationTypeModel = model.configurationTypes.get(configurationModel.typeId)
      // The type must already be in model.configurationTypes; otherwise the entry is logged and
      // skipped, and no local settings exist for it.
      if (configurationTypeModel == null) {
        logger.error("ConfigurationType with id = ${configurationModel.typeId} was not found " +
                     "(run configuration: ${configurationModel.name}, factory: ${configurationModel.factoryId})")
        return@view
      }
      // Factories are grouped by type id, so the lookup takes that type's list first and then
      // matches the factory id; a missing list or factory also skips the entry.
      val configurationFactoryModel = model.configurationFactories[configurationModel.typeId]?.find { configurationFactory ->
        configurationFactory.id == configurationModel.factoryId
      }
      if (configurationFactoryModel == null) {
        logger.error("ConfigurationFactory with id = ${configurationModel.factoryId} was not found " +
                     "(run configuration: ${configurationModel.name}, type: ${configurationModel.typeId})")
        return@view
      }
      // A new type wrapper is made for each configuration, separate from the one registered in the
      // extension point.
      val configurationType = ThinClientConfigurationType(configurationTypeModel)
      val configurationFactory = ThinClientConfigurationFactory(configurationType, configurationFactoryModel)
      val runManager = RunManagerImpl.getInstanceImpl(project)
      // External-system configurations get their own class and the fixed
      // ThinClientExternalSystemManager id.
      val runConfiguration = if (configurationModel.isExternalSystem) {
        ThinClientExternalRunConfiguration(
          runConfigurationLifetime,
          externalSystemId = ThinClientExternalSystemManager.SYSTEM_ID,
          project,
          configurationFactory,
          name = configurationModel.name,
          configurationType.icon,
          configurationModel
        )
      }
      else {
        ThinClientRunConfiguration(runConfigurationLifetime, project, configurationFactory, configurationModel)
      }
      val configurationSettings = RunnerAndConfigurationSettingsImpl(runManager, runConfiguration)
      configurationSettings.folderName = configurationModel.folderName
      configurationSettings.isActivateToolWindowBeforeRun = configurationModel.isActivateToolWindowBeforeRun
      configurationSettings.isFocusToolWindowBeforeRun = configurationModel.isFocusToolWindowBeforeRun
      // The first block runs only while the lifetime is alive; the second runs when the lifetime
      // terminates.
      runConfigurationLifetime.bracketIfAlive({
        // The mapping is written before the settings reach the RunManager, so getRemoteUniqueId
        // can resolve them as soon as they are added.
        modelKeyToUniqueId[modelUniqueId] = configurationSettings.uniqueID
        runManager.addConfiguration(configurationSettings)
        // If the current selection is a stub holding this model key, the real settings replace it.
        val originalId = ThinClientConfigurationStubs.getStubOriginalId(runManager.selectedConfiguration)
        if (originalId == modelUniqueId) {
          runManager.selectedConfiguration = configurationSettings
        }
      }, {
        // When the whole service is ending, entries are neither removed nor replaced.
        if (!serviceLifetime.isAlive) return@bracketIfAlive
        modelKeyToUniqueId.remove(modelUniqueId)
        runManager.removeConfiguration(configurationSettings)
        // While the model reports configurationIsChanging, the entry is expected to return. A stub
        // carrying the same key is selected until the new settings replace it above.
        if (model.configurationIsChanging.valueOrNull != true) return@bracketIfAlive
        val stubConfiguration = ThinClientConfigurationStubs.createAndAddStubSettings(runManager, project, modelUniqueId)
        runManager.selectedConfiguration = stubConfiguration
      })
    }
    adviseOnCurrentConfiguration(model)
    val connection = project.messageBus.connect(serviceLifetime.createNestedDisposable())
    connection.subscribe(RunManagerListener.TOPIC, object : RunManagerListener {
      override fun runConfigurationSelected(settings: RunnerAndConfigurationSettings?) {
        // A null selection sends null. Otherwise the mapped model key is sent, or the original key
        // kept in a stub.
        val modelConfigurationId = if (settings == null) null
        else getRemoteUniqueId(settings) ?: ThinClientConfigurationStubs.getStubOriginalId(settings)
        model.clientCurrentConfiguration.set(modelConfigurationId)
      }
    })
    // Uses the same connection, so its subscriptions end with the others.
    syncRunHistoryAndPinned(model, connection)
    // Local target changes are pushed to the model as an id and a display name.
    connection.subscribe(ExecutionTargetManager.TOPIC, ExecutionTargetListener { newTarget ->
      model.activeExecutionTarget.set(ExecutionTargetModel(newTarget.id, newTarget.displayName))
    })
    model.activeExecutionTarget.advise(serviceLifetime) { activeTarget ->
      if ((model.activeExecutionTarget as RdReactiveBase).isLocalChange) return@advise
      val executionTargetManager = ExecutionTargetManager.getInstance(project)
      val target = ThinClientExecutionTargetProvider.convertModelToTarget(activeTarget)
      val holder = project.service<ThinClientContextExecutionTargetHolder>()
      val contextTargetProperty = holder::contextTarget
      val oldTarget = contextTargetProperty.get()
      // contextTarget holds the new target only while activeTarget is assigned, and finally
      // restores it even if the assignment throws.
      try {
        contextTargetProperty.set(target)
        executionTargetManager.activeTarget = target
      }
      finally {
        contextTargetProperty.set(oldTarget)
      }
    }
    // Any addition or removal publishes one argument-free event; the keys and counts are ignored.
    model.executingConfigurations.adviseAddRemove(serviceLifetime) { _, _, _ ->
      project.messageBus.syncPublisher(VOID_EXECUTION_TOPIC).run()
    }
    model.testEvents.advise(serviceLifetime) {
      ThinClientTestRunContentHost.getInstance(project).getEventsQueue(it.executionId).add(it.event)
    }
  }

  /**
   * Applies the model's start history as a whole and relays pin toggles and start registrations
   * between the model and the local RunConfigurationStartHistory.
   */
  private fun syncRunHistoryAndPinned(model: CodeWithMeRunConfigurationsModel, connection: MessageBusConnection) {
    // Each model state fully replaces the local one through loadState. History and pinned become
    // Element sets, so duplicates collapse.
    model.startHistoryState.advise(serviceLifetime) { stateModel ->
      val state = RunConfigurationStartHistory.State()
      state.history = stateModel.history.map { RunConfigurationStartHistory.Element(it) }.toMutableSet()
      state.pinned = stateModel.pinned.map { RunConfigurationStartHistory.Element(it) }.toMutableSet()
      RunConfigurationStartHistory.getInstance(project).loadState(state)
    }
    // A reentrancy flag shared by both pin directions.
    var localStateChange = false

    // skips changes triggered while another pin change is being applied
    fun withLocalChange(block: () -> Unit) {
      // When a model toggle calls the local togglePin, the local listener fires again inside the
      // block. The flag makes that nested call return, so the pin is not sent back to the model.
      if (localStateChange) return
      try {
        localStateChange = true
        block()
      }
      finally {
        localStateChange = false
      }
    }

    connection.subscribe(RunConfigurationStartHistory.TOPIC, object : RunConfigurationStartHistory.Listener {
      override fun togglePin(setting: RunnerAndConfigurationSettings) {
        withLocalChange {
          val uniqueID = setting.uniqueID
          // A missing or ambiguous mapping gives null, and then only an error is logged.
          val hostUniqueID: String? = modelKeyToUniqueId.getKeysByValue(uniqueID)?.singleOrNull()
          if (hostUniqueID == null) {
            logger.error("Failed to get a unique id from a run configuration, uniqueID = '${uniqueID}'")
          }
          else {
            model.togglePin.fire(hostUniqueID)
          }
        }
      }
    })
    model.togglePin.advise(serviceLifetime) { hostUniqueId ->
      withLocalChange {
        // Unmapped model keys and ids with no matching settings are ignored without logging.
        val clientId = modelKeyToUniqueId.get(hostUniqueId) ?: return@withLocalChange
        val settings = RunManager.getInstance(project).allSettings.firstOrNull {
          it.uniqueID == clientId
        } ?: return@withLocalChange
        RunConfigurationStartHistory.getInstance(project).togglePin(settings)
      }
    }
    // Records a start that the model reports in the local history; unknown keys or settings are
    // dropped.
    model.registerStartedConfiguration.advise(serviceLifetime) { hostUniqueId ->
      val clientId = modelKeyToUniqueId.get(hostUniqueId) ?: return@advise
      val settings = RunManager.getInstance(project).allSettings.lastOrNull {
        it.uniqueID == clientId
      } ?: return@advise
      RunConfigurationStartHistory.getInstance(project).register(settings)
    }
  }

  /**
   * Applies model selection changes to the RunManager and maps model keys to local settings, or to
   * stubs.
   */
  private fun adviseOnCurrentConfiguration(model: CodeWithMeRunConfigurationsModel) {
    // The advise is attached only once RunManager is initialized. Otherwise a UI coroutine waits
    // for that flag and calls this method again.
    if (RunManager.IS_RUN_MANAGER_INITIALIZED.get(project) == true) {
      model.clientCurrentConfiguration.advise(serviceLifetime) { modelConfigurationId ->
        if ((model.clientCurrentConfiguration as? RdProperty<*>)?.isLocalChange == true) return@advise
        val runManager = RunManagerImpl.getInstanceImpl(project)
        if (modelConfigurationId == null) {
          runManager.selectedConfiguration = null
          return@advise
        }
        val clientConfigurationId = modelKeyToUniqueId[modelConfigurationId]
        // For an unmapped key, a stub recording the key is created and selected, so the real
        // settings can take its place when they arrive.
        val configurationSettings = if (clientConfigurationId == null) {
          logger.info("Settings for modelConfigurationId='$modelConfigurationId' are not found in unique id map, creating stub")
          ThinClientConfigurationStubs.createAndAddStubSettings(runManager, project, modelConfigurationId)
        }
        else {
          logger.info("Settings found for modelConfigurationId='$modelConfigurationId'")
          // If the key is mapped but the settings are gone from the RunManager, the error is
          // logged and the selection stays unchanged.
          runManager.allSettings.find { it.uniqueID == clientConfigurationId } ?: run {
            logger.error("Can't set new selected configuration: configuration with id = $clientConfigurationId was not found")
            return@advise
          }
        }
        runManager.selectedConfiguration = configurationSettings
      }
    }
    else {
      serviceLifetime.launchOnUi {
        managerInitialized(project, RunManager.IS_RUN_MANAGER_INITIALIZED).awaitInitialized()
        adviseOnCurrentConfiguration(model)
      }
    }
  }

  /**
   * Returns the single model key mapped to these settings, or null if there is none. error throws
   * IllegalStateException when two or more keys map to the same local id.
   */
  fun getRemoteUniqueId(settings: RunnerAndConfigurationSettings): String? {
    val keysByValue = modelKeyToUniqueId.getKeysByValue(settings.uniqueID) ?: return null
    if (keysByValue.size > 1) {
      error("More than one remote unique id correspond to $settings (${settings.uniqueID}): [${keysByValue.joinToString()}]")
    }
    return keysByValue.singleOrNull()
  }

  /**
   * True only when the settings have a model key and its executing count is above zero; a count of
   * 0 or a missing entry gives false.
   */
  fun isRunningOnHost(settings: RunnerAndConfigurationSettings): Boolean {
    val remoteUniqueId = getRemoteUniqueId(settings) ?: return false
    // Reads the model from the IdeBackend solution, not from the instance passed to bindWithModel.
    val model = IdeBackend.getInstance(project).solution.codeWithMeRunConfigurationsModel
    return (model.executingConfigurations.get(remoteUniqueId) ?: return false) > 0
  }
}
