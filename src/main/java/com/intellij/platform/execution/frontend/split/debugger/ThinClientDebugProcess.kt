/*
 * Bridges a debugger session running on a remote host into the local debugger UI, driven by a
 * protocol session model. The constructor subscribes to the model's suspend context, frame
 * changes, breakpoint icon updates, pause support and settings changes, and forwards each into the
 * local XDebugSession. Local user actions such as stop, run-to-position and watches-tree selection
 * are sent back through the model. Consoles, build views and toolbar actions are built from model
 * data when the session tab is laid out. All subscriptions are bound to `sessionLifetime`, so they
 * end together with the session.
 */
package com.intellij.platform.execution.frontend.split.debugger

import com.intellij.build.BuildView
import com.intellij.build.DefaultBuildDescriptor
import com.intellij.build.events.StartBuildEvent
import com.intellij.build.events.impl.StartBuildEventImpl
import com.intellij.execution.RunManager
import com.intellij.execution.executors.DefaultDebugExecutor
import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.testframework.sm.SMTestRunnerConnectionUtil
import com.intellij.execution.ui.ConsoleView
import com.intellij.execution.ui.ExecutionConsole
import com.intellij.execution.ui.ExecutionConsoleEx
import com.intellij.execution.ui.RunContentDescriptor
import com.intellij.execution.ui.RunnerLayoutUi
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.platform.execution.dashboard.RunDashboardComponentWrapper
import com.intellij.platform.execution.frontend.split.ThinClientExternalSystemHost
import com.intellij.platform.execution.frontend.split.console.BeControlConsoleView
import com.intellij.platform.execution.frontend.split.console.ThinClientConsoleViewWrapper
import com.intellij.platform.execution.frontend.split.debugger.breakpoint.ThinClientBreakpointHost
import com.intellij.platform.execution.frontend.split.fromProtocolModel
import com.intellij.platform.execution.frontend.split.tests.ThinClientTestConsoleProperties
import com.intellij.terminal.TerminalExecutionConsole
import com.intellij.ui.content.Content
import com.intellij.util.containers.toArray
import com.intellij.util.ui.UIUtil
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.breakpoints.XBreakpoint
import com.intellij.xdebugger.breakpoints.XBreakpointHandler
import com.intellij.xdebugger.breakpoints.XLineBreakpoint
import com.intellij.xdebugger.frame.XSuspendContext
import com.intellij.xdebugger.frame.XValueMarkerProvider
import com.intellij.xdebugger.impl.XDebugSessionImpl
import com.intellij.xdebugger.impl.frame.XWatchesViewImpl
import com.intellij.xdebugger.impl.ui.XDebugSessionTabCustomizer
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl
import com.intellij.xdebugger.ui.XDebugTabLayouter
import com.jetbrains.codeWithMe.model.ConsoleInfo
import com.jetbrains.codeWithMe.model.DebuggerSessionModel
import com.jetbrains.codeWithMe.model.ExecutionConsoleKind
import com.jetbrains.codeWithMe.model.ExternalSystemInfo
import com.jetbrains.codeWithMe.model.StopActionModel
import com.jetbrains.codeWithMe.model.SuspendContextModel
import com.jetbrains.rd.actions.ActionProvider
import com.jetbrains.rd.ide.model.ActionRegistrationModel
import com.jetbrains.rd.ide.model.RunToPositionActionModel
import com.jetbrains.rd.ide.model.thinClientBuildModel
import com.jetbrains.rd.ui.addTreeSelectionListener
import com.jetbrains.rd.ui.bindable.getView
import com.jetbrains.rd.ui.icons.fromModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdclient.client.frontendProjectSession
import com.jetbrains.rdclient.client.protocolModel
import com.jetbrains.rdclient.debugger.BaseDebugProcessOverProtocol
import com.jetbrains.thinclient.ThinClientFakeProcessHandler
import com.jetbrains.thinclient.features.PortForwardingFeature
import com.jetbrains.thinclient.portForwarding.ThinClientPortForwardingConsoleWrapper

/**
 * `sessionLifetime` bounds every advise, listener and view created here, and `sessionModel` is the
 * only source of remote state and the only channel for outgoing actions.
 */
class ThinClientDebugProcess(
  session: XDebugSession,
  private val sessionLifetime: Lifetime,
  val sessionModel: DebuggerSessionModel,
) : BaseDebugProcessOverProtocol(session, sessionModel), XDebugSessionTabCustomizer {

  /**
   * This is a public mutable flag that other code can set; nothing in this class reads or writes
   * it.
   */
  var isChangingFrameFromHost = false

  /**
   * This list is handed to the keeper in `init`, and `getBreakpointHandlers` returns whatever it
   * holds at call time.
   */
  private val lineBreakpointHandlers = mutableListOf<ThinClientBreakpointHandler>()
  /**
   * Set only when the tab layouter registers additional content, so it stays null until the
   * session tab UI has been built.
   */
  var sessionTabUi: RunnerLayoutUi? = null
    private set

  companion object {
    internal val logger = Logger.getInstance(ThinClientDebugProcess::class.java)

    /**
     * Breakpoint-hit notifications need an XBreakpoint, but the model only reports that the stop
     * was on a breakpoint, not which one, so a fresh stub is passed each time.
     */
    private fun createStubBreakpoint(): XBreakpoint<*> {
      return StubBreakpoint()
    }
  }

  /**
   * The subscriptions are made here, before the session tab exists. Watches-tree wiring is
   * deferred to `sessionInitialized`, because it needs the tab.
   */
  init {
    BreakPointsHandlerKeeper.keepBreakpointHandlers(lineBreakpointHandlers, sessionLifetime)
    viewSuspendContext(session)
    adviseOnChangeFrame(session)
    adviseOnCurrentFrame(session)
    adviseOnBreakpointPresentation(session)
    syncActions(session as XDebugSessionImpl)
  }

  override fun sessionInitialized() {
    // Runs after the tab is created, which is why the selection listener is attached here and not
    // in `init`.
    adviseOnSelectedLocals(session as XDebugSessionImpl)
  }

  private fun viewSuspendContext(session: XDebugSession) {
    // `view` calls back with a nested lifetime per value. That lifetime ends when the context is
    // replaced or cleared, so each ThinClientSuspendContext is scoped to one suspension.
    sessionModel.suspendContext.view(sessionLifetime) { contextLifetime, suspendContextModelBase ->
      if (suspendContextModelBase == null) {
        // A null context means the remote process is running again, so the local session is told
        // it resumed.
        session.sessionResumed()
        return@view
      }

      val suspendContextModel = suspendContextModelBase as SuspendContextModel
      val context = ThinClientSuspendContext(contextLifetime, session, suspendContextModel)
      when (suspendContextModel.isOnBreakpoint) {
        // A breakpoint stop goes through `breakpointReachedNoProcessing`. The stub carries no real
        // conditions or log actions, so evaluating them locally would make no sense.
        true -> {
          (session as XDebugSessionImpl).breakpointReachedNoProcessing(createStubBreakpoint(), context)
        }
        else -> {
          session.positionReached(context)
        }
      }
    }
  }

  private fun adviseOnChangeFrame(session: XDebugSession) {
    sessionModel.changeFrame.advise(sessionLifetime) { frameId ->
      if (!session.isSuspended) return@advise
      val suspendContext = session.suspendContext!!
      // The frame id is resolved asynchronously by the container as stacks are computed, not
      // looked up directly.
      suspendContext.computeExecutionStacks(FrameChangeStackContainer(frameId, this@ThinClientDebugProcess, session))
    }
  }

  private fun adviseOnCurrentFrame(session: XDebugSession) {
    session.addSessionListener(
      CurrentFrameListener(this@ThinClientDebugProcess, session),
      sessionLifetime.createNestedDisposable()
    )
  }

  private fun adviseOnBreakpointPresentation(session: XDebugSession) {
    sessionModel.breakpointPresentationUpdated.advise(sessionLifetime) { (id, newIconModel, hint) ->
      val breakpoint = ThinClientBreakpointHost.getInstance(session.project).getBreakpointById(id)
      // Presentation updates for ids that are unknown, or that are not line breakpoints, are
      // dropped silently.
      if (breakpoint !is XLineBreakpoint<*>) return@advise
      val newIcon = if (newIconModel != null) fromModel(newIconModel) else null
      session.updateBreakpointPresentation(breakpoint, newIcon, hint)
    }
  }

  private fun adviseOnSelectedLocals(session: XDebugSessionImpl) {
    val sessionTab = session.sessionTab

    if (sessionTab == null) {
      // If the tab is missing, the selection sync is never installed for this session, and the
      // error is only logged.
      logger.error("Session tab must be already initialized here")
      return
    }

    val watchesView = sessionTab.watchesView as XWatchesViewImpl
    val tree = watchesView.tree
    tree.addTreeSelectionListener(sessionLifetime) {
      val selectedPaths = tree.selectionModel.selectionPaths!!
      // Paths containing anything other than value nodes are skipped
      val selectedNodes = selectedPaths.mapNotNull { path ->
        val pathToWatchesView = path.path.drop(1)
        if (pathToWatchesView.any { it !is XValueNodeImpl }) return@mapNotNull null

        pathToWatchesView.map { localNode ->
          (localNode as XValueNodeImpl).name ?: ""
        }
      }
      // The whole current selection replaces the model value each time the selection changes.
      sessionModel.selectedLocals.set(selectedNodes)
    }
  }

  private fun syncActions(session: XDebugSessionImpl) {
    // Extra actions are read once at construction. Later changes to `extraActions` in the model
    // are not applied.
    val actions = createActionsFromModel(sessionModel.extraActions)
    session.addExtraActions(*actions)

    sessionModel.isPauseSupported.advise(sessionLifetime) { isPauseSupported ->
      session.setPauseActionSupported(isPauseSupported)
      // Views are rebuilt so the toolbar reflects the new pause capability straight away.
      session.rebuildViews()
    }

    sessionModel.settingsChanged.advise(sessionLifetime) {
      val executionStack = session.suspendContext?.activeExecutionStack as? ThinClientExecutionStack
      // Cached frames are dropped only when the active stack is a ThinClientExecutionStack. Any
      // other stack type just gets a view rebuild.
      executionStack?.dropStackFrameCache()
      session.rebuildViews()
    }
  }

  private fun createActionsFromModel(model: List<ActionRegistrationModel>): Array<AnAction> {
    // Models that ActionProvider cannot resolve are skipped, so the array can be shorter than the
    // model list.
    return model.mapNotNull { actionModel ->
      ActionProvider.getAction(actionModel)
    }.toTypedArray()
  }

  override fun registerAdditionalActions(
    leftToolbar: DefaultActionGroup,
    topToolbar: DefaultActionGroup,
    settings: DefaultActionGroup,
  ) {
    // The model holds three action lists, for the left toolbar, the top toolbar and the settings
    // group, matched by position.
    val (leftActions, topActions, settingsActions) = sessionModel.additionalActions
    for (action in createActionsFromModel(leftActions)) {
      leftToolbar.add(action)
    }
    for (action in createActionsFromModel(topActions)) {
      topToolbar.add(action)
    }
    for (action in createActionsFromModel(settingsActions)) {
      settings.add(action)
    }
  }

  override fun createTabLayouter(): XDebugTabLayouter {
    return object : XDebugTabLayouter() {
      override fun registerConsoleContent(ui: RunnerLayoutUi, console: ExecutionConsole): Content? {
        var content: Content? = null
        if (console is ExecutionConsoleEx) {
          console.buildUi(ui)
          // `buildUi` registers its own content. It is then looked up by the id "ConsoleContent",
          // and if it cannot be found the code falls back to the default registration.
          content = ui.findContent("ConsoleContent")
        }

        return content ?: run {
          val externalSystemInfo = sessionModel.externalSystemInfo
          when (externalSystemInfo) {
            // With external system info the console is wrapped in a build view, and without it the
            // console is registered as is.
            null -> super.registerConsoleContent(ui, console)
            else -> super.registerConsoleContent(ui, createBuildView(console, externalSystemInfo))
          }
        }
      }

      override fun registerAdditionalContent(ui: RunnerLayoutUi) {
        super.registerAdditionalContent(ui)
        registerParallelStacksContent(ui, session, sessionLifetime)
        // Recording the UI here publishes `sessionTabUi` once the layout is complete.
        sessionTabUi = ui
      }
    }
  }

  private fun createBuildView(console: ExecutionConsole, info: ExternalSystemInfo): BuildView {
    val buildDescriptor = DefaultBuildDescriptor(
      info.taskId.id,
      info.executionName,
      "",
      System.currentTimeMillis()
    )
    val buildView = BuildView(
      session.project,
      console,
      buildDescriptor,
      null,
      BuildViewManager()
    )

    // The same task id keys the descriptor, the local start event and the subscription to host
    // build events.
    val tasksId = info.taskId.id

    val externalSystemHost = session.project.service<ThinClientExternalSystemHost>()

    val thinClientBuildModel = session.project.frontendProjectSession.protocolModel.thinClientBuildModel

    // The start event is emitted locally right away, so the view has a started build before any
    // host event arrives.
    buildView.onEvent(tasksId, StartBuildEventImpl(buildDescriptor, ""))

    externalSystemHost.onStatusChangeBuild.adviseWithId(sessionLifetime, tasksId) {
      val event = it.buildEvent.fromProtocolModel(session.project, thinClientBuildModel)
      // Start events from the host are skipped because a start has already been sent for this
      // task.
      if (event is StartBuildEvent) return@adviseWithId
      buildView.onEvent(tasksId, event)
    }

    return buildView
  }

  override fun getEditorsProvider(): ThinClientWatchEditorsProvider {
    return ThinClientWatchEditorsProvider()
  }

  override fun stop() {
    // Stop does nothing unless the handler is the fake one created in `doGetProcessHandler`.
    val processHandler = processHandler as? ThinClientFakeProcessHandler ?: return
    // Once the handler is terminating, further stop clicks send no duplicate stop request to the
    // host.
    if (!processHandler.isProcessTerminating) {
      sessionModel.debuggerAction.fire(StopActionModel())
    }
  }

  override fun doGetProcessHandler(): ProcessHandler {
    return ThinClientFakeProcessHandler(session.project).apply {
      // Tagging the handler with the model's process id lets the run dashboard link its content to
      // this process.
      putUserData(RunDashboardComponentWrapper.CONTENT_ID_KEY, sessionModel.processId)
    }
  }

  override fun runToPosition(position: XSourcePosition, context: XSuspendContext?) {
    // The suspend context is ignored, and only the source position is sent to the host.
    sessionModel.debuggerAction.fire(RunToPositionActionModel(position.toModel()))
  }

  override fun createConsole(): ExecutionConsole {
    val contentToolWindowId = sessionModel.contentToolWindowId
    if (contentToolWindowId != null) {
      val toolWindowManager = ToolWindowManager.getInstance(session.project)
      val toolWindow = toolWindowManager.getToolWindow(contentToolWindowId)
      if (toolWindow != null) {
        // The tool window id is recorded only if that tool window exists locally.
        processHandler.putUserData(RunContentDescriptor.CONTENT_TOOL_WINDOW_ID_KEY, contentToolWindowId)
      }
    }
    val consoleInfo = sessionModel.consoleInfo
    // The console is built in layers: a raw view, then a port-forwarding wrapper if the feature is
    // on and the model has port data, then a layout wrapper if a layout model is present.
    val rawConsole: ConsoleView = createRawConsoleView(consoleInfo)

    val portForwarding = sessionModel.portForwarding
    val forwardingConsole: ConsoleView = if (PortForwardingFeature.instance.isEnabled() && portForwarding != null) {
      ThinClientPortForwardingConsoleWrapper(rawConsole, session.project, sessionLifetime, portForwarding)
    } else {
      rawConsole
    }

    val runnerLayoutUiModel = sessionModel.runnerLayoutUiModel
    if (runnerLayoutUiModel != null) {
      return ThinClientConsoleViewWrapper(forwardingConsole, runnerLayoutUiModel, sessionLifetime)
    } else {
      return forwardingConsole
    }
  }

  private fun createRawConsoleView(consoleInfo: ConsoleInfo): ConsoleView {
    val testFrameworkName = sessionModel.testFramework
    // An empty test framework name skips the test console. It is also skipped when no run
    // configuration has the model's `uniqueID`, and creation then falls through to the kinds
    // below.
    if (testFrameworkName.isNotEmpty()) {
      val project = session.project
      val runManager = RunManager.getInstance(project)

      val settings = runManager.allSettings.firstOrNull { it.uniqueID == sessionModel.uniqueID }
      val runConfiguration = settings?.configuration

      if (runConfiguration != null) {
        val defaultDebugExecutorInstance = DefaultDebugExecutor.getDebugExecutorInstance()
        val executionEnvironmentId = sessionModel.executionId
        val consoleProperties = ThinClientTestConsoleProperties(
          runConfiguration,
          defaultDebugExecutorInstance,
          executionEnvironmentId,
          testFrameworkName,
          consoleInfo.consoleTextControlId
        )
        consoleProperties.idBasedTestTree = sessionModel.idBased

        val testRunnerConsoleView = SMTestRunnerConnectionUtil.createConsole(testFrameworkName, consoleProperties)
        // The test console is attached to the fake process handler so it follows the session's
        // process lifecycle.
        testRunnerConsoleView.attachToProcess(processHandler)
        return testRunnerConsoleView
      }
    }

    val executionConsoleKind = consoleInfo.executionConsoleKind
    if (executionConsoleKind == ExecutionConsoleKind.TerminalExecutionConsole) {
      return TerminalExecutionConsole(session.project, processHandler)
    }

    if (executionConsoleKind == ExecutionConsoleKind.BeControlledConsole) {
      val beControlModel = consoleInfo.beModel
      if (beControlModel != null) {
        return BeControlConsoleView(sessionLifetime, beControlModel)
      }
      else {
        // After this error, creation falls through. Because `beModel` is null, the generic lookup
        // below also fails, and a plain ConsoleViewImpl is returned.
        logger.error("executionConsoleKind is LanguageConsoleImpl, but beModel is null")
      }
    }

    val beControlModel = consoleInfo.beModel
    if (beControlModel != null) {
      val view = beControlModel.getView(sessionLifetime)
      // The model's Swing view is searched depth-first for the first component that is itself a
      // ConsoleView.
      val consoleView = UIUtil.uiTraverser(view).find { it is ConsoleView }
      if (consoleView != null) {
        return consoleView as ConsoleView
      }
    }
    logger.error("Failed to create debug console for $consoleInfo")
    // This last-resort console is not attached to the process handler.
    return ConsoleViewImpl(session.project, true)
  }

  override fun getBreakpointHandlers(): Array<XBreakpointHandler<*>> =
    lineBreakpointHandlers.toArray(emptyArray<XBreakpointHandler<*>>())

  override fun createValueMarkerProvider(): XValueMarkerProvider<*, *> {
    // The marker provider shares the session lifetime, so its state ends with the session.
    return ThinClientValueMarker(sessionLifetime)
  }

  override fun allowFramesViewCustomization(): Boolean {
    return sessionModel.allowFramesViewCustomization
  }

  override fun getDefaultFramesViewKey(): String? {
    return sessionModel.defaultFramesViewKey
  }
}
