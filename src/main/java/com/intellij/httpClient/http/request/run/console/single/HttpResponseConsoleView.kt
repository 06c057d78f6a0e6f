/*
 * Wraps a response console so its editor sits in the top half of a splitter, and adds the side
 * tabs, toolbar actions and input area that a single HTTP request run uses. The constructor builds
 * the optional pre-request, response-handler and test consoles and registers them for disposal
 * with this view. The platform later calls buildUi, which stores the layout UI and turns those
 * consoles into tabs. Every later tab method needs that stored UI. A bottom input component can be
 * attached and removed at run time through the splitter's second slot.
 */
package com.intellij.httpClient.http.request.run.console.single

import com.intellij.CommonBundle
import com.intellij.execution.ExecutionException
import com.intellij.execution.console.ConsoleViewWrapperBase
import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.testframework.sm.SMTestRunnerConnectionUtil
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties
import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.execution.ui.RunnerLayoutUi
import com.intellij.execution.ui.layout.impl.RunnerLayoutUiImpl
import com.intellij.httpClient.execution.RestClientBundle
import com.intellij.httpClient.http.request.HttpRequestVariableSubstitutor
import com.intellij.httpClient.http.request.psi.HttpRequest
import com.intellij.httpClient.http.request.run.HttpClientRequestProcessHandler
import com.intellij.httpClient.http.request.run.console.HttpResponseConsoleBottomComponent
import com.intellij.httpClient.http.request.run.console.HttpResponseOutputAdapter
import com.intellij.httpClient.http.request.run.console.single.HttpSingleResponseConsole.HttpResponseReformatBaseAction
import com.intellij.httpClient.http.request.run.console.single.actions.MyEditorToggleShowLineNumbers
import com.intellij.httpClient.http.request.run.console.single.actions.MyFoldHeadersToggle
import com.intellij.httpClient.http.request.run.console.single.actions.MyScrollToTopAction
import com.intellij.httpClient.http.request.run.console.single.actions.MyShowRequestMethodToggle
import com.intellij.httpClient.http.request.run.console.single.actions.ViewSettingsActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.application.EDT
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.actions.ScrollToTheEndToolbarAction
import com.intellij.openapi.editor.actions.ToggleUseSoftWrapsToolbarAction
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.ui.EditorNotificationPanel
import com.intellij.ui.JBSplitter
import com.intellij.ui.content.Content
import com.intellij.util.containers.toArray
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.Nls
import javax.swing.JComponent

private val logger: Logger = Logger.getInstance(HttpResponseConsoleView::class.java)

/**
 * Every child console and tab holder is registered with Disposer under this view, so disposing the
 * view releases them too.
 */
internal class HttpResponseConsoleView(
  private val project: Project,
  substitutor: HttpRequestVariableSubstitutor,
  private val request: HttpRequest,
  processHandler: HttpClientRequestProcessHandler,
  private val properties: SMTRunnerConsoleProperties,
  private val delegate: ConsoleViewImpl,
  private val reformatActions: List<HttpResponseReformatBaseAction>,
) : ConsoleViewWrapperBase(delegate) {
  internal val requestTabHolder: HttpSingleRequestConsoleRequestTabHolder = HttpSingleRequestConsoleRequestTabHolder(project, substitutor)
  internal val authLogTabHolder: HttpSingleRequestConsoleAuthLogTabHolder = HttpSingleRequestConsoleAuthLogTabHolder(project)
  // Each of these info fields stays null when its console is not built, and buildUi adds a tab
  // only for the ones that are set.
  internal var preRequestConsoleInfo: HttpViewConsoleInfo? = null
    private set
  internal var responseHandlerConsoleInfo: HttpViewConsoleInfo? = null
    private set
  internal var responseHandlerTestConsoleInfo: HttpViewConsoleInfo? = null
    private set

  // Declared above the init block, so it is already assigned when initTestConsole reads it during
  // construction.
  internal val testsProcessHandler: ProcessHandler? = processHandler.getPostProcessorHandler()
  // The wrapped console's component is its first component, and showInput and hideInput swap the
  // second one.
  private val splitter: JBSplitter = MySplitter()

  private var bottomComponent: HttpResponseConsoleBottomComponent? = null

  // Assigned only in buildUi, so setIterationView, addTab and the tab-opening methods must run
  // after it.
  private lateinit var ui: RunnerLayoutUi

  // These flags stop the request and auth tabs from being added twice when the create-and-open
  // methods are called again.
  private var isRequestTabInitialized: Boolean = false
  private var isAuthTabInitialized: Boolean = false

  init {
    // Removes every ancestor listener the delegate console had before the wrapper took it over.
    val ancestors = delegate.ancestorListeners
    for (ancestor in ancestors) {
      delegate.removeAncestorListener(ancestor)
    }

    splitter.setFirstComponent(getDelegate().component)

    Disposer.register(this, requestTabHolder)
    Disposer.register(this, authLogTabHolder)
    // Both consoles are built eagerly here, and buildUi later decides from their info fields which
    // tabs to show.
    initPreRequest()
    initTestConsole()
  }

  val editor: Editor = delegate.editor!!

  // Removes every current tab, clearing its saved layout state first, then adds the iteration tab
  // and selects and focuses it.
  fun setIterationView(component: JComponent) {
    ui.getContents().forEach {
      clearViewState(ui, it)
      ui.removeContent(it, true)
    }
    val title = RestClientBundle.message("rest.client.request.iteration.tab.name")
    addTab("HTTP_ITERATION_TAB", component, title)
    ui.selectAndFocus(ui.findContent("HTTP_ITERATION_TAB"), true, true)
  }

  private fun initPreRequest() {
    // A pre-request console is built only when the request has a pre-request handler.
    if (request.getPreRequestHandler() == null) return
    val preRequestConsoleView = ConsoleViewImpl(project, true)
    val preRequestPrinter = HttpResponseOutputAdapter.create(preRequestConsoleView)
    preRequestConsoleInfo = HttpViewConsoleInfo(preRequestConsoleView, preRequestPrinter)
    Disposer.register(this, preRequestConsoleView)
  }

  // Builds a plain console for script output and a test-runner console attached to the
  // post-processor handler. If an ExecutionException is thrown after the script console is set,
  // only the test info stays null and the error is logged.
  private fun initTestConsole() {
    if (testsProcessHandler == null) return
    try {
      val scriptConsoleView = ConsoleViewImpl(project, true)
      scriptConsoleView.print(
        RestClientBundle.message("rest.client.request.response.handler.console"),
        ConsoleViewContentType.SYSTEM_OUTPUT
      )
      val scriptPrinter = HttpResponseOutputAdapter.create(scriptConsoleView)
      Disposer.register(this, scriptConsoleView)
      responseHandlerConsoleInfo = HttpViewConsoleInfo(scriptConsoleView, scriptPrinter)

      // An anonymous subclass that copies configuration, framework name and executor from the
      // supplied properties into a fresh properties object.
      val smtProperties = object : SMTRunnerConsoleProperties(project, properties.configuration, properties.testFrameworkName, properties.executor) {}
      val testConsoleView = SMTestRunnerConnectionUtil
        .createAndAttachConsole(smtProperties.testFrameworkName, testsProcessHandler, smtProperties)
      val testPrinter = HttpResponseOutputAdapter.createTest(testsProcessHandler, null)
      Disposer.register(this, testConsoleView)
      responseHandlerTestConsoleInfo = HttpViewConsoleInfo(testConsoleView, testPrinter)
    }
    catch (e: ExecutionException) {
      logger.error(e)
    }
  }

  // Returns the splitter rather than the delegate's component, so the bottom input area is part of
  // the visible view.
  override fun getComponent(): JComponent = splitter

  override fun buildUi(ui: RunnerLayoutUi) {
    super.buildUi(ui)
    this.ui = ui
    // The request tab is added only when there is a pre-request or response-handler console.
    // Otherwise createAndOpenRequestTab adds it on demand.
    if (preRequestConsoleInfo != null || responseHandlerConsoleInfo != null) {
      addRequestTab()
    }
    preRequestConsoleInfo?.let {
      addTab(
        "HTTP_PRE_REQUEST_HANDLER_SCRIPT",
        it.view.component,
        RestClientBundle.message("rest.client.request.pre.request.handler.tab.name")
      )
    }
    responseHandlerConsoleInfo?.let {
      addTab(
        "HTTP_RESPONSE_HANDLER_SCRIPT",
        it.view.component,
        RestClientBundle.message("rest.client.request.response.handler.tab.name")
      )
    }
    responseHandlerTestConsoleInfo?.let {
      addTab(
        "HTTP_RESPONSE_HANDLER_TESTS",
        it.view.component,
        RestClientBundle.message("rest.client.request.test.tab.name")
      )
    }
  }

  // Tabs cannot be closed, and their stored layout state is dropped before they are added so an
  // old saved layout does not apply to them.
  private fun addTab(contentId: String, component: JComponent, @Nls name: String) {
    val content = ui.createContent(contentId, component, name, null, null)
    content.isCloseable = false
    clearViewState(ui, content)
    ui.addContent(content)
  }

  // drops the layout state stored for the content
  private fun clearViewState(ui: RunnerLayoutUi, content: Content) {
    if (ui is RunnerLayoutUiImpl) {
      ui.layout.clearStateFor(content)
    }
  }

  private fun addRequestTab() {
    // The flag is set before the tab is added, so a repeated createAndOpenRequestTab call returns
    // early.
    isRequestTabInitialized = true
    addTab(
      "HTTP_REQUEST_TAB",
      requestTabHolder.getComponent(),
      RestClientBundle.message("rest.client.request.tab.name")
    )
  }

  fun addAuthLogTab() {
    isAuthTabInitialized = true
    addTab(
      "HTTP_AUTH_TAB",
      authLogTabHolder.getComponent(),
      RestClientBundle.message("http.client.auth.log.tab.title")
    )
  }

  // Rebuilds the toolbar instead of extending it. The order is the view-settings group, soft
  // wraps, scroll to top, scroll to end, copy body and preview. Of the parent actions, only
  // scroll-to-end and soft-wrap are kept.
  override fun createConsoleActions(): Array<AnAction> {
    val parentActions = super.createConsoleActions().toList()

    val newActions: MutableList<AnAction> = ArrayList(parentActions.size)

    val actionManager = ActionManager.getInstance()
    val viewSettingsActionGroup = ViewSettingsActionGroup().apply {
      add(MyEditorToggleShowLineNumbers())
      add(MyShowRequestMethodToggle())
      add(MyFoldHeadersToggle())
      add(actionManager.getAction("HTTPClient.Preview.InlinePdf"))
      add(Separator(RestClientBundle.messagePointer("http.request.reformat.response.action.group.title")))
      addAll(reformatActions)
      addSeparator()
    }
    newActions.add(viewSettingsActionGroup)

    var scrollToEnd: ScrollToTheEndToolbarAction? = null
    var softWrapToggle: ToggleUseSoftWrapsToolbarAction? = null
    // If the parent list holds more than one action of either type, the last one found wins.
    for (action in parentActions) {
      if (action is ScrollToTheEndToolbarAction) {
        scrollToEnd = action
      }
      if (action is ToggleUseSoftWrapsToolbarAction) {
        softWrapToggle = action
      }
    }

    softWrapToggle?.let { newActions.add(it) }
    newActions.add(MyScrollToTopAction())
    scrollToEnd?.let { newActions.add(it) }

    newActions.add(actionManager.getAction("HTTPClient.CopyResponseBody"))
    newActions.add(actionManager.getAction("HTTPClient.Preview"))

    return newActions.toArray(AnAction.EMPTY_ARRAY)
  }

  fun flush() {
    delegate.flushDeferredText()
  }

  // The component is registered under this view, so it is disposed with it even if hideInput is
  // never called. The Swing change runs on the EDT.
  suspend fun showInput(bottomComponent: HttpResponseConsoleBottomComponent) {
    Disposer.register(this, bottomComponent)
    this.bottomComponent = bottomComponent

    withContext(Dispatchers.EDT) {
      splitter.secondComponent = bottomComponent.component
      splitter.invalidate()
    }
  }

  fun notifyAboutTruncatedResponse() {
    // An info panel with a link that opens the Console settings page is shown on the delegate
    // console.
    val panel = EditorNotificationPanel(EditorNotificationPanel.Status.Info).apply {
      text = RestClientBundle.message("rest.client.request.response.truncated.label")
      createActionLabel(
        RestClientBundle.message("rest.client.request.change.console.settings.label")
      ) {
        ShowSettingsUtil.getInstance().showSettingsDialog(this@HttpResponseConsoleView.project, CommonBundle.message("title.console"))
      }
    }
    delegate.addNotificationComponent(panel)
  }

  suspend fun hideInput() {
    if (bottomComponent == null) return

    // The field is cleared before switching to the EDT, so a second call made meanwhile sees null
    // and returns. The removed component is then disposed on the EDT.
    val lastBottom = bottomComponent!!
    bottomComponent = null

    withContext(Dispatchers.EDT) {
      splitter.secondComponent = null
      Disposer.dispose(lastBottom)
    }
  }

  // Adds the request tab the first time only, then selects and focuses it on the EDT. Later calls
  // do nothing, not even reselect the tab.
  suspend fun createAndOpenRequestTab() {
    if (isRequestTabInitialized) {
      return
    }

    addRequestTab()
    withContext(Dispatchers.EDT) {
      ui.selectAndFocus(ui.findContent("HTTP_REQUEST_TAB"), true, true)
    }
  }

  // Works like createAndOpenRequestTab but for the auth log tab, guarded by its own flag.
  suspend fun createAndOpenAuthLogTab() {
    if (isAuthTabInitialized) {
      return
    }

    addAuthLogTab()
    withContext(Dispatchers.EDT) {
      ui.selectAndFocus(ui.findContent("HTTP_AUTH_TAB"), true, true)
    }
  }
}
