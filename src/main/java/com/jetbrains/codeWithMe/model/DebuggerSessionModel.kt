/*
 * Data of a debugger session that passes between back end and front end. A SuspendContextModel
 * holds ExecutionStackModel entries, each holding StackFrameModel entries. A frame's
 * computeChildren call returns a CodeWithMeChildrenListLive, whose chunks wrap lists of value
 * entities. Those entities are CodeWithMeValueModel or CodeWithMeValueGroupModel, each with its
 * own computeChildren call for the next level down. Console, toolbar action, breakpoint
 * presentation and build event models travel alongside.
 */
package com.jetbrains.codeWithMe.model

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.ide.model.ActionRegistrationModel
import com.jetbrains.rd.ide.model.ComputeChildrenEmptyArg
import com.jetbrains.rd.ide.model.DebuggerActionModelBase
import com.jetbrains.rd.ide.model.IconModel
import com.jetbrains.rd.ide.model.PortForwardingModel
import com.jetbrains.rd.ide.model.RunnerLayoutUiModel
import com.jetbrains.rd.ide.model.SourcePositionBase
import com.jetbrains.rd.ide.model.ValueEntityModelBase
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal
import com.jetbrains.rd.util.reactive.ViewableList

/**
 * One debugger session of the back end as the front end sees it: the back end sets the suspend context, frame changes,
 * breakpoint presentations and capabilities; the front end sends actions, its current frame and selected locals.
 */
open class DebuggerSessionModel(
  val consoleInfo: ConsoleInfo = ConsoleInfo(),
  val uniqueID: String = "",
  val testFramework: String = "",
  val executionId: Long = 0,
  val idBased: Boolean = false,
  val processId: Long? = null,
  val globalSessionId: String = "",
  val contentToolWindowId: String? = null,
  val externalSystemInfo: ExternalSystemInfo? = null,
  val portForwarding: PortForwardingModel? = null,
  val runnerLayoutUiModel: RunnerLayoutUiModel? = null,
  val extraActions: List<ActionRegistrationModel> = emptyList(),
  val additionalActions: AdditionalActionsModel = AdditionalActionsModel(),
  val allowFramesViewCustomization: Boolean = false,
  val defaultFramesViewKey: String? = null,
) {
  /**
   * Starts null and holds a SuspendContextModel only once one is set.
   */
  val suspendContext = Property<SuspendContextModel?>(null)
  val changeFrame = Signal<Int>()
  /**
   * Starts null, so no frame is current until a value is set.
   */
  val currentFrame = Property<Int?>(null)
  val breakpointPresentationUpdated = Signal<BreakpointPresentationModel>()
  /**
   * Starts empty; each selected local is given as a list of strings.
   */
  val selectedLocals = Property<List<List<String>>>(emptyList())
  /**
   * Starts true, so pausing counts as supported until told otherwise.
   */
  val isPauseSupported = Property(true)
  val settingsChanged = Signal<Unit>()
  val debuggerAction = Signal<DebuggerActionModelBase>()
}

/**
 * Extra actions for the left toolbar, the top toolbar and the settings, each empty by default.
 */
data class AdditionalActionsModel(
  val leftToolbar: List<ActionRegistrationModel> = emptyList(),
  val topToolbar: List<ActionRegistrationModel> = emptyList(),
  val settings: List<ActionRegistrationModel> = emptyList(),
)

/**
 * The presentation of one breakpoint, by id; the icon and the hint may each be null.
 */
data class BreakpointPresentationModel(val id: Int, val icon: IconModel?, val hint: String?)

enum class ExecutionConsoleKind { Default, TerminalExecutionConsole, BeControlledConsole }

/**
 * By default the Default console kind, with no BeControl model and no text control id.
 */
data class ConsoleInfo(
  val executionConsoleKind: ExecutionConsoleKind = ExecutionConsoleKind.Default,
  val beModel: BeControl? = null,
  val consoleTextControlId: String? = null,
)

data class ExternalSystemTaskIdModel(val id: String)

data class ExternalSystemInfo(val taskId: ExternalSystemTaskIdModel, val executionName: String)

/**
 * A DebuggerActionModelBase, so it can be sent through a session's debuggerAction signal.
 */
class StopActionModel : DebuggerActionModelBase()

/** A stop of the back end's process: whether on a breakpoint, the active thread's stack and all threads' stacks. */
class SuspendContextModel(
  val isOnBreakpoint: Boolean,
  val activeExecutionStack: ExecutionStackModel?,
  val executionStacks: List<ExecutionStackModel>,
)

class ExecutionStackModel(val displayName: String, val frames: List<StackFrameModel>)

/**
 * A frame by id with its text and an optional source position; each instance gets its own
 * computeChildren call unless one is passed in.
 */
class StackFrameModel(
  val id: Int,
  val presentation: String,
  val position: SourcePositionModel?,
  val computeChildren: RdCall<ComputeChildrenEmptyArg, CodeWithMeChildrenListLive> = RdCall(),
)

/**
 * A position given both as file id and path, and as line and offset.
 */
data class SourcePositionModel(val fileId: Int, val filePath: String, val line: Int, val offset: Int) : SourcePositionBase()

/**
 * A named value with an optional type and icon; its child entities come as one flat list from its
 * computeChildren call.
 */
class CodeWithMeValueModel(
  val name: String,
  val type: String?,
  val value: String,
  val hasChildren: Boolean,
  val icon: IconModel? = null,
  val computeChildren: RdCall<ComputeChildrenEmptyArg, List<ValueEntityModelBase>> = RdCall(),
) : ValueEntityModelBase()

/**
 * A named group of values that can carry a separator and a comment; its members come from its own
 * computeChildren call.
 */
class CodeWithMeValueGroupModel(
  val name: String,
  val icon: IconModel? = null,
  val isAutoExpand: Boolean = false,
  val isRestoreExpansion: Boolean = false,
  val separator: String = "",
  val comment: String? = null,
  val computeChildren: RdCall<ComputeChildrenEmptyArg, List<ValueEntityModelBase>> = RdCall(),
) : ValueEntityModelBase()

/** Children that arrive in chunks: each chunk is appended; the back end tells how many remain and is asked for more. */
class CodeWithMeChildrenListLive {
  // Each element is one chunk, so appending a chunk never alters the ones already shown.
  val children = ViewableList<ImmutableListChildrenWrapper>()
  val tooManyChildren = Signal<Int>()
  val getNextChildren = Signal<Unit>()
}

/**
 * Wraps one chunk's list so it can be one element of a ViewableList.
 */
class ImmutableListChildrenWrapper(val list: List<ValueEntityModelBase>)

/**
 * One build event; parentId points to another event's id and may be null.
 */
class BuildEventModel(val id: Any, val parentId: Any?, val message: String, val isStart: Boolean)

/**
 * Ties a build event to the task id it belongs to.
 */
class BuildStatusChangeModel(val taskId: String, val buildEvent: BuildEventModel)
