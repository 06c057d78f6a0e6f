package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.impl.RdProperty
import com.jetbrains.rd.ide.model.IconModel
import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.Signal
import com.jetbrains.rd.util.reactive.ViewableMap

/**
 * The back end's run configurations as the front end sees them: types, factories by type id and configurations by
 * their unique id, the selected one, the execution target, the start history and pins, and how many runs of each
 * configuration are executing, and the test events of the runs.
 */
class CodeWithMeRunConfigurationsModel {
  val configurationTypes = ViewableMap<String, ConfigurationTypeModel>()
  val configurationFactories = ViewableMap<String, List<ConfigurationFactoryModel>>()
  val runConfigurations = ViewableMap<String, RunConfigurationModel>()
  val configurationIsChanging = OptProperty<Boolean>()
  val clientCurrentConfiguration = RdProperty<String?>(null)
  val activeExecutionTarget = RdProperty<ExecutionTargetModel?>(null)
  val startHistoryState = OptProperty<StartHistoryStateModel>()
  val togglePin = Signal<String>()
  val registerStartedConfiguration = Signal<String>()
  val executingConfigurations = ViewableMap<String, Int>()
  val testEvents = Signal<TestRunEventModel>()
}

data class ConfigurationTypeModel(val id: String, val icon: IconModel?)

data class ConfigurationFactoryModel(val id: String)

data class RunConfigurationModel(
  val name: String,
  val typeId: String,
  val factoryId: String,
  val isExternalSystem: Boolean,
  val folderName: String?,
  val isActivateToolWindowBeforeRun: Boolean,
  val isFocusToolWindowBeforeRun: Boolean,
)

data class ExecutionTargetModel(val id: String, val displayName: String)

/** Unique ids of the configurations started, and of those pinned. */
data class StartHistoryStateModel(val history: List<String>, val pinned: List<String>)

val IProtocol.codeWithMeRunConfigurationsModel: CodeWithMeRunConfigurationsModel
  get() = getOrCreateExtension(CodeWithMeRunConfigurationsModel::class) { CodeWithMeRunConfigurationsModel() }
