/*
 * Exercises HttpResponseConsoleView, built over a ConsoleViewImpl delegate with a proxy
 * HttpRequest. The tabs it adds to a runner layout depend on whether the request has a pre-request
 * handler and whether the post-processor handler is still running. The tests also cover its
 * toolbar actions and view-settings group, and the splitter with the delegate on top and an
 * optional input area below. Printed output reaches the response editor only after flush, and
 * disposing the view disposes its request tab holder and response handler console.
 */
package com.intellij.httpClient.http.request.run.console.single

import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties
import com.intellij.execution.ui.layout.impl.RunnerLayoutUiImpl
import com.intellij.httpClient.http.request.HttpRequestVariableSubstitutor
import com.intellij.httpClient.http.request.psi.HttpRequest
import com.intellij.httpClient.http.request.run.HttpClientRequestProcessHandler
import com.intellij.httpClient.http.request.run.console.HttpResponseConsoleBottomComponent
import com.intellij.httpClient.http.request.run.console.HttpResponseOutputAdapter
import com.intellij.httpClient.http.request.run.console.single.actions.*
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.editor.actions.ScrollToTheEndToolbarAction
import com.intellij.openapi.editor.actions.ToggleUseSoftWrapsToolbarAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.util.Disposer
import com.intellij.ui.EditorNotificationPanel
import com.intellij.ui.JBSplitter
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.lang.reflect.Proxy
import java.nio.file.Path
import javax.swing.JPanel

class HttpResponseConsoleViewTest {
  /**
   * Directory in which each test opens its project.
   */
  @TempDir lateinit var dir: Path

  private lateinit var project: Project
  private lateinit var delegate: ConsoleViewImpl
  /**
   * Reformat action with an empty body; it only has to appear at the end of the settings group.
   */
  private val reformat = object : HttpSingleResponseConsole.HttpResponseReformatBaseAction("JSON") {
    override fun actionPerformed(e: AnActionEvent) {}
  }

  /**
   * Boots the application, opens a project and creates the delegate, storing both in fields so
   * tests can inspect them afterwards.
   */
  private fun view(preRequest: Boolean, postProcessor: HttpClientRequestProcessHandler?): HttpResponseConsoleView {
    ApplicationImpl.boot()
    project = ProjectManagerImpl.open(dir)
    // Every HttpRequest method returns null except getPreRequestHandler. When preRequest is set,
    // that method returns the proxy itself, so the view sees a non-null pre-request handler.
    val request = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(HttpRequest::class.java)) { self, m, _ ->
      if (m.name == "getPreRequestHandler" && preRequest) self else null
    } as HttpRequest
    delegate = ConsoleViewImpl(project, true)
    return HttpResponseConsoleView(project, HttpRequestVariableSubstitutor(emptyMap()), request, HttpClientRequestProcessHandler(postProcessor),
                                   SMTRunnerConsoleProperties(project, null, "HTTP Client", null), delegate, listOf(reformat))
  }

  @Test
  fun `builds its tabs, actions and components and shows a response`() {
    // A pre-request handler plus a post-processor that was not destroyed gives all four tabs. The
    // third test shows the smaller set.
    val view = view(true, HttpClientRequestProcessHandler(null))
    val ui = RunnerLayoutUiImpl()
    view.buildUi(ui)
    assertEquals(listOf("HTTP_REQUEST_TAB" to "Request", "HTTP_PRE_REQUEST_HANDLER_SCRIPT" to "Pre-request Script",
                        "HTTP_RESPONSE_HANDLER_SCRIPT" to "Response Handler", "HTTP_RESPONSE_HANDLER_TESTS" to "Tests"),
                 ui.contents.map { it.id to it.displayName })
    // None of the built tabs can be closed by the user.
    assertTrue(ui.contents.none { it.isCloseable })

    val actions = view.createConsoleActions()
    assertEquals(listOf(ViewSettingsActionGroup::class, ToggleUseSoftWrapsToolbarAction::class, MyScrollToTopAction::class,
                        ScrollToTheEndToolbarAction::class, CopyResponseBodyAction::class, PreviewResponseAction::class),
                 actions.map { it::class })
    // The preview entry is the action registered under HTTPClient.Preview, not a new instance.
    assertSame(ActionManager.getInstance().getAction("HTTPClient.Preview"), actions[5])
    val settings = (actions[0] as DefaultActionGroup).getChildren(null)
    assertEquals(listOf(MyEditorToggleShowLineNumbers::class, MyShowRequestMethodToggle::class, MyFoldHeadersToggle::class,
                        PreviewInlinePdfToggleAction::class, Separator::class, reformat::class, Separator::class), settings.map { it::class })
    // settings[4] is the first Separator, and it carries the title of the reformat section.
    assertEquals("Reformat Response", settings[4].templateText)

    val splitter = view.component as JBSplitter
    assertSame(delegate, splitter.firstComponent)
    HttpResponseOutputAdapter.create(delegate).printResponse("HTTP/1.1 200 OK", listOf("Content-Type" to "application/json"), "{}")
    // Printed output stays buffered and the editor is empty until flush.
    assertEquals("", view.editor.document.text)
    view.flush()
    // The status line, each header as Name: value, a blank line and the body, each ending in a
    // newline.
    assertEquals("HTTP/1.1 200 OK\nContent-Type: application/json\n\n{}\n", view.editor.document.text)
  }

  @Test
  fun `view settings act on the response editor`() {
    val view = view(false, null)
    // The data context supplies only the view's editor, which is what the settings actions act on.
    val event = AnActionEvent.createEvent(DataContext { if (it == CommonDataKeys.EDITOR.name) view.editor else null }, null, "")
    val actions = view.createConsoleActions()
    val settings = (actions[0] as DefaultActionGroup).getChildren(null)
    // Prints a response with request line GET / and flushes it into the editor.
    fun print() = HttpResponseOutputAdapter.create(delegate).printResponse("HTTP/1.1 200 OK", listOf("A" to "1"), "{}", "GET /").also { view.flush() }
    print()
    // Toggles line numbers, request-method display and header folding. Only output printed
    // afterwards changes: the first response keeps GET /, the second omits it.
    settings.take(3).forEach { it.actionPerformed(event) }
    print()
    val text = view.editor.document.text
    assertEquals("GET /\nHTTP/1.1 200 OK\nA: 1\n\n{}\nHTTP/1.1 200 OK\nA: 1\n\n{}\n", text)
    assertTrue(view.editor.settings.isLineNumbersShown)
    // Exactly one fold region is collapsed, and it covers the header line together with its
    // preceding newline.
    assertEquals("\nA: 1", view.editor.foldingModel.allFoldRegions.single { !it.isExpanded }.textRange.substring(text))
    view.editor.scrollingModel.scrollVertically(40)
    // actions[2] is the scroll-to-top action, and it resets the 40-pixel offset to zero.
    actions[2].actionPerformed(event)
    assertEquals(0, view.editor.scrollingModel.verticalScrollOffset)
  }

  @Test
  fun `tabs on demand, input area, iterations, a failed test console and disposal`() {
    // No pre-request handler and a destroyed post-processor handler, so only two tabs are built
    // and there is no tests console.
    val view = view(false, HttpClientRequestProcessHandler(null).apply { destroyProcess() })
    val ui = RunnerLayoutUiImpl()
    view.buildUi(ui)
    assertEquals(listOf("HTTP_REQUEST_TAB", "HTTP_RESPONSE_HANDLER_SCRIPT"), ui.contents.map { it.id })
    assertNull(view.responseHandlerTestConsoleInfo)

    runBlocking {
      view.createAndOpenRequestTab()
      view.createAndOpenAuthLogTab()
      // Opening the auth log tab twice adds it only once, and it becomes the selected tab.
      view.createAndOpenAuthLogTab()
    }
    assertEquals(listOf("HTTP_REQUEST_TAB", "HTTP_RESPONSE_HANDLER_SCRIPT", "HTTP_AUTH_TAB"), ui.contents.map { it.id })
    assertEquals("HTTP_AUTH_TAB", ui.selectedContent.id)

    val bottom = HttpResponseConsoleBottomComponent(JPanel())
    val splitter = view.component as JBSplitter
    runBlocking { view.showInput(bottom) }
    assertSame(bottom.component, splitter.secondComponent)
    runBlocking { view.hideInput() }
    assertNull(splitter.secondComponent)
    // Hiding the input area removes the bottom component from the splitter and disposes it.
    assertTrue(Disposer.isDisposed(bottom))

    // Setting an iteration view replaces every tab with a single iteration tab and selects it.
    view.setIterationView(JPanel())
    assertEquals(listOf("HTTP_ITERATION_TAB"), ui.contents.map { it.id })
    assertEquals("HTTP_ITERATION_TAB", ui.selectedContent.id)

    view.notifyAboutTruncatedResponse()
    // The truncation notice appears as one notification panel inside the delegate console.
    assertEquals("The response is truncated to the console buffer size",
                 delegate.components.filterIsInstance<EditorNotificationPanel>().single().text)

    Disposer.dispose(view)
    // Disposing the view also disposes the request tab holder and the response handler console
    // view.
    assertTrue(Disposer.isDisposed(view.requestTabHolder) && Disposer.isDisposed(view.responseHandlerConsoleInfo!!.view))
  }
}
