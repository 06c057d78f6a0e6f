/*
 * Tests the pass factory that turns a JavaScript language service's errors into editor highlights.
 * It checks how the registrar orders the pass depending on the geterr registry key, and that
 * closing the project disposes the registered factory. It also checks how errors map to
 * severities, offsets and descriptions, that an unchanged document reuses the earlier calculation,
 * and that the geterr service takes over when the key is on. Every test goes through open, which
 * boots the application and opens a project on the temporary folder; `psi`, the registrar and the
 * services need that state. The registry key is global, so `resetKey` turns it off after each
 * test.
 */
package com.intellij.lang.javascript.service.highlighting

import com.intellij.codeHighlighting.TextEditorHighlightingPassFactoryRegistrar
import com.intellij.codeHighlighting.TextEditorHighlightingPassRegistrar
import com.intellij.lang.annotation.HighlightSeverity
import com.intellij.lang.javascript.integration.JSAnnotationError
import com.intellij.lang.javascript.service.JSLanguageService
import com.intellij.lang.javascript.service.JSLanguageServiceBase
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceSimpleCommand
import com.intellij.lang.typescript.compiler.languageService.DiagnosticEventKind
import com.intellij.lang.typescript.compiler.languageService.TypeScriptGeterrService
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.serviceContainer.ComponentManagerImpl
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import java.util.concurrent.CompletableFuture

/**
 * A one-line error for the stub services: the end line is the start line, so the span runs from
 * column to endColumn on that line, and the category decides the severity (error unless given).
 */
data class TestError(private val line: Int, private val column: Int, private val endColumn: Int, private val text: String,
                     private val category: String = JSAnnotationError.ERROR_CATEGORY) : JSAnnotationError {
  override fun getLine() = line
  override fun getColumn() = column
  override fun getEndLine() = line
  override fun getEndColumn() = endColumn
  override fun getDescription() = text
  override fun getCategory() = category
}

class JSLanguageServiceHighlightingTest {
  @TempDir lateinit var dir: Path

  /**
   * The key is application-wide, so a test that turns it on would otherwise change how the next
   * test's pass is registered and run.
   */
  @AfterEach
  fun resetKey() = Registry.get("typescript.service.geterr.enabled").setValue(false)

  /**
   * The files are written before the project opens, so they are on disk when it is opened.
   */
  private fun open(vararg files: Pair<String, String>): Project {
    files.forEach { (name, text) -> dir.resolve(name).toFile().writeText(text) }
    ApplicationImpl.boot()
    return ProjectManagerImpl.open(dir)
  }

  /**
   * Either `!!` fails the test with a NullPointerException if the file was not written or has no
   * PSI.
   */
  private fun psi(project: Project, name: String): PsiFile = PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByNioFile(dir.resolve(name))!!)!!

  /**
   * Hands back the same service for every file; the name "Test" becomes the prefix of each
   * highlight description, as in "Test: ')' expected.".
   */
  private class Factory(val service: JSLanguageService?) : JSLanguageServiceHighlightingPassFactory() {
    override fun getService(file: PsiFile) = service
    override fun getServiceName() = "Test"
  }

  /**
   * `single()` throws unless exactly one extension is registered under that point, so the test
   * breaks if another highlighting factory is added.
   */
  private val registrar get() = (ApplicationManager.getApplication() as ComponentManagerImpl)
    .getExtensions("com.intellij.highlightingPassFactory").single() as TextEditorHighlightingPassFactoryRegistrar

  @Test
  fun registrarFromDescriptorOrdersPassByGeterrKey() {
    val project = open()
    val host = TextEditorHighlightingPassRegistrar()
    registrar.registerHighlightingPassFactory(host, project)
    Registry.get("typescript.service.geterr.enabled").setValue(true)
    registrar.registerHighlightingPassFactory(host, project)
    // With the key off the pass waits for pass id 4; after turning it on the second registration
    // has no such dependency, and both ask for the intentions pass to run after them.
    assertArrayEquals(intArrayOf(4), host.registrations[0].runAfterCompletionOf)
    assertNull(host.registrations[1].runAfterCompletionOf)
    assertTrue(host.registrations.all { it.runIntentionsPassAfter && it.factory is JSLanguageServiceHighlightingPassFactory })
  }

  @Test
  fun closingTheProjectDisposesTheFactoryRegisteredForIt() {
    val project = open()
    val host = TextEditorHighlightingPassRegistrar()
    registrar.registerHighlightingPassFactory(host, project)
    (ProjectManager.getInstance() as ProjectManagerImpl).closeProject(project)
    // The factory registered for the project must be a Disposable that the project's closing
    // disposes.
    assertTrue(Disposer.isDisposed(host.registrations.single().factory as Disposable))
  }

  @Test
  fun passTurnsServiceErrorsIntoHighlightsAndReusesCalculationForSameStamp() {
    val project = open("a.js" to "let x = 1;\nfoo(;\n", "notes.txt" to "x")
    // Counts calls to `highlight`, to see when the factory reuses a calculation and when it asks
    // the service again.
    var calls = 0
    val service = object : JSLanguageService {
      override fun highlight(file: PsiFile) = CompletableFuture.completedFuture<List<JSAnnotationError>>(
        listOf(TestError(1, 4, 5, "')' expected."), TestError(0, 4, 5, "unused", JSAnnotationError.WARNING_CATEGORY))).also { calls++ }
    }
    val factory = Factory(service)
    val file = psi(project, "a.js")
    val document = FileDocumentManager.getInstance().getDocument(file.virtualFile)!!
    // A plain text file gets no pass, even with the same document and a service at hand.
    assertNull(factory.createHighlightingPass(psi(project, "notes.txt"), document))
    val pass = factory.createHighlightingPass(file, document)!!
    pass.doCollectInformation(ProgressIndicator.EMPTY)
    // The infos keep the service's order, error first, with each category mapped to a severity and
    // each line/column pair to an offset.
    assertEquals(listOf(HighlightSeverity.ERROR to 15, HighlightSeverity.WARNING to 4), pass.infos.map { it.severity to it.startOffset })
    assertEquals("Test: ')' expected.", pass.infos[0].description)
    // A second pass over an unchanged document does not call the service again, so the count stays
    // at 1.
    factory.createHighlightingPass(file, document)!!.doCollectInformation(ProgressIndicator.EMPTY)
    assertEquals(1, calls)
    // Inserting a space changes the document's modification stamp, so the next pass calls the
    // service a second time.
    document.insertString(0, " ")
    factory.createHighlightingPass(file, document)!!.doCollectInformation(ProgressIndicator.EMPTY)
    assertEquals(2, calls)
    factory.dispose()
  }

  @Test
  fun passUsesGeterrWhenKeyIsOn() {
    val project = open("a.ts" to "let x: number = '';\n")
    Registry.get("typescript.service.geterr.enabled").setValue(true)
    val geterr = project.getService(TypeScriptGeterrService::class.java)
    val file = psi(project, "a.ts")
    val service = object : JSLanguageServiceBase() {
      // Failing here shows that, with the key on, the pass goes through geterr and never calls
      // `highlight`.
      override fun highlight(file: PsiFile): CompletableFuture<List<JSAnnotationError>> = fail("geterr expected")
      override fun sendCommand(command: JSLanguageServiceSimpleCommand): CompletableFuture<*>? {
        assertEquals("geterr", command.command)
        // Answers the geterr command at once by handing the geterr service one error per
        // DiagnosticEventKind, named after the kind, for the file.
        DiagnosticEventKind.entries.forEach { geterr.receivedDiagnosticInfo(file.virtualFile, it, listOf(TestError(0, 4, 5, it.name))) }
        return null
      }
    }
    val pass = Factory(service).createHighlightingPass(file, FileDocumentManager.getInstance().getDocument(file.virtualFile)!!)!!
    pass.doCollectInformation(ProgressIndicator.EMPTY)
    // One info per kind, in the enum's order, each prefixed by the service name.
    assertEquals(DiagnosticEventKind.entries.map { "Test: ${it.name}" }, pass.infos.map { it.description })
  }
}
