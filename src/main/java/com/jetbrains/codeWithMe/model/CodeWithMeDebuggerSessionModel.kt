package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.ide.model.ActionRegistrationModel
import com.jetbrains.rd.ide.model.PortForwardingModel
import com.jetbrains.rd.ide.model.RunnerLayoutUiModel

/**
 * A debugger session of the back end, with the id of the start command that started it (null when none did).
 */
class CodeWithMeDebuggerSessionModel(
  val startCommandId: Int? = null,
  uniqueID: String = "",
  consoleInfo: ConsoleInfo = ConsoleInfo(),
  globalSessionId: String = "",
  testFramework: String = "",
  executionId: Long = 0,
  idBased: Boolean = false,
  processId: Long? = null,
  contentToolWindowId: String? = null,
  externalSystemInfo: ExternalSystemInfo? = null,
  portForwarding: PortForwardingModel? = null,
  runnerLayoutUiModel: RunnerLayoutUiModel? = null,
  extraActions: List<ActionRegistrationModel> = emptyList(),
  additionalActions: AdditionalActionsModel = AdditionalActionsModel(),
  allowFramesViewCustomization: Boolean = false,
  defaultFramesViewKey: String? = null,
) : DebuggerSessionModel(consoleInfo, uniqueID, testFramework, executionId, idBased, processId, globalSessionId, contentToolWindowId,
                         externalSystemInfo, portForwarding, runnerLayoutUiModel, extraActions, additionalActions,
                         allowFramesViewCustomization, defaultFramesViewKey)
