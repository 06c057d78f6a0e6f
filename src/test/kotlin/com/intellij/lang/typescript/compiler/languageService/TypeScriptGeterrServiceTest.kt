/*
 * Tests TypeScriptGeterrService, which sends one geterr request covering a file and any files
 * other callers are awaiting. Each file's future completes once diagnostics of every kind have
 * arrived, merging the kinds, with a later list of a kind replacing an earlier one. A stub
 * language service records the sent request in a future and returns no response. A document
 * changed after the request, or no diagnostics within the timeout, yields null.
 */
package com.intellij.lang.typescript.compiler.languageService

import com.intellij.lang.javascript.integration.JSAnnotationError
import com.intellij.lang.javascript.service.JSLanguageServiceBase
import com.intellij.lang.javascript.service.highlighting.TestError
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceSimpleCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.GeterrRequest
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

class TypeScriptGeterrServiceTest {
  /**
   * JUnit fills in the temp dir before each test, so setUp can write into it.
   */
  @TempDir lateinit var dir: Path

  /**
   * Completes on the first command. Later complete calls leave the recorded request unchanged.
   */
  private val sent = CompletableFuture<GeterrRequest>()
  private val service = object : JSLanguageServiceBase() {
    override fun highlight(file: PsiFile): CompletableFuture<List<JSAnnotationError>>? = null
    // Records the command as a geterr request and returns null, so the service sees no response.
    override fun sendCommand(command: JSLanguageServiceSimpleCommand): CompletableFuture<*>? = null.also { sent.complete(command as GeterrRequest) }
  }

  private fun setUp(): Pair<TypeScriptGeterrService, List<PsiFile>> {
    // Each file holds a declaration named after it, e.g. "let a;\n" for a.ts.
    listOf("a.ts", "b.ts").forEach { dir.resolve(it).toFile().writeText("let $it;\n".replace(".ts", "")) }
    ApplicationImpl.boot()
    val project = ProjectManagerImpl.open(dir)
    val files = listOf("a.ts", "b.ts").map { PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByNioFile(dir.resolve(it))!!)!! }
    return project.getService(TypeScriptGeterrService::class.java) to files
  }

  @Test
  fun geterrAsksForFileAndAwaitedFilesAndMergesAllKinds() {
    val (geterr, files) = setUp()
    val (a, b) = files
    // The future for b is registered before the request for a, so the request for a also asks for
    // b.
    val awaitedB = geterr.getGeterrResultsFuture(b, 5000)!!
    val resultA = geterr.geterr(a, 10, 5000, service)!!
    val request = sent.get(5, TimeUnit.SECONDS)
    assertEquals(setOf(a.virtualFile.path, b.virtualFile.path), request.files.map { it.path }.toSet())
    // The delay passed to geterr is forwarded to the request.
    assertEquals(10, request.delay)
    geterr.receivedDiagnosticInfo(a.virtualFile, DiagnosticEventKind.Syntax, listOf(TestError(0, 0, 1, "old")))
    // A second Syntax list replaces the first, so "old" is absent from the result.
    geterr.receivedDiagnosticInfo(a.virtualFile, DiagnosticEventKind.Syntax, listOf(TestError(0, 0, 1, "syntax")))
    geterr.receivedDiagnosticInfo(a.virtualFile, DiagnosticEventKind.Semantic, listOf(TestError(0, 0, 1, "semantic")))
    // The result waits until every kind, including Suggestion, has been reported.
    assertFalse(resultA.isDone)
    geterr.receivedDiagnosticInfo(a.virtualFile, DiagnosticEventKind.Suggestion, emptyList())
    assertEquals(setOf("syntax", "semantic"), resultA.get(5, TimeUnit.SECONDS)!!.map { it.description }.toSet())
    assertFalse(awaitedB.isDone)
    DiagnosticEventKind.entries.forEach { geterr.receivedDiagnosticInfo(b.virtualFile, it, emptyList()) }
    // A file with all kinds reported empty completes with an empty list, not null.
    assertEquals(emptyList<JSAnnotationError>(), awaitedB.get(5, TimeUnit.SECONDS))
  }

  @Test
  fun changedDocumentAndSilenceGiveNull() {
    val (geterr, files) = setUp()
    val (a, b) = files
    val result = geterr.geterr(a, 0, 5000, service)!!
    sent.get(5, TimeUnit.SECONDS)
    // The document changes after the request was sent, so the diagnostics that follow no longer
    // match it.
    FileDocumentManager.getInstance().getDocument(a.virtualFile)!!.insertString(0, "x")
    geterr.receivedDiagnosticInfo(a.virtualFile, DiagnosticEventKind.Syntax, emptyList())
    assertNull(result.get(5, TimeUnit.SECONDS))
    // With a 50 ms timeout and no diagnostics for b, the future completes with null.
    assertNull(geterr.getGeterrResultsFuture(b, 50)!!.get(5, TimeUnit.SECONDS))
  }
}
