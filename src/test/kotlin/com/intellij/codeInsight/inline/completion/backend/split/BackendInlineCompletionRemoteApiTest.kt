/*
 * Tests the back end inline completion API against a booted application with a real project and
 * editor. setUp registers a provider with two fixed variants, opens a file and returns the API
 * service with the editor. The first test checks that a request streams each variant's texts in
 * its own flow, and that a document version which does not match yields null. The second test
 * checks that a new request disposes the editor's live session, starts a new one and reports the
 * old one as hidden.
 */
package com.intellij.codeInsight.inline.completion.backend.split

import com.intellij.codeInsight.inline.completion.InlineCompletionProvider
import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.codeInsight.inline.completion.elements.InlineCompletionElement
import com.intellij.codeInsight.inline.completion.logs.InlineCompletionUsageTracker.ShownEvents.FinishType
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSession
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSessionId
import com.intellij.codeInsight.inline.completion.split.BackendInlineCompletionRemoteApi
import com.intellij.codeInsight.inline.completion.split.InlineCompletionBackendEvent
import com.intellij.codeInsight.inline.completion.split.rpc.InlineCompletionRequestRpc
import com.intellij.codeInsight.inline.completion.suggestion.InlineCompletionSuggestion
import com.intellij.codeInsight.inline.completion.suggestion.InlineCompletionVariant
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.editorId
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.serviceContainer.ComponentManagerImpl
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class BackendInlineCompletionRemoteApiTest {
  /**
   * An element whose text is fixed at construction.
   */
  private class Text(override val text: String) : InlineCompletionElement

  /**
   * Always suggests two variants: the first streams "fun " then "main()", the second streams only
   * "val x".
   */
  private object TwoVariants : InlineCompletionProvider {
    override suspend fun getSuggestion(request: InlineCompletionRequest) = object : InlineCompletionSuggestion {
      override suspend fun getVariants() = listOf(InlineCompletionVariant.build(flowOf(Text("fun "), Text("main()"))),
                                                  InlineCompletionVariant.build(flowOf(Text("val x"))))
    }
  }

  /**
   * The application must boot before the extension is registered and before the service is looked
   * up. The !! calls fail the test if the file or the editor cannot be obtained.
   */
  private fun setUp(dir: Path): Pair<BackendInlineCompletionRemoteApi, Editor> {
    val app = ApplicationImpl.boot()
    app.registerExtension("com.intellij.inline.completion.provider", TwoVariants, app)
    val project = ProjectManagerImpl.open(dir)
    val file = LocalFileSystem.getInstance().findFileByNioFile(Files.writeString(dir.resolve("a.kt"), "f"))!!
    val editor = FileEditorManager.getInstance(project).openTextEditor(OpenFileDescriptor(project, file, 0), true)!!
    return ApplicationManager.getApplication().getService(BackendInlineCompletionRemoteApi::class.java) to editor
  }

  /**
   * Builds an RPC request from the editor's id and the given session id.
   */
  private fun request(editor: Editor, id: Long) = InlineCompletionRequestRpc(editor.editorId(), InlineCompletionSessionId(id))

  @Test
  fun `each variant of the provider streams in its own flow`(@TempDir dir: Path) = runBlocking {
    val (api, editor) = setUp(dir)
    // The version passed is the document's modification stamp as an Int, so it matches the
    // document as it is now.
    val suggestion = api.getBackendSuggestion(request(editor, 1), editor.document.modificationStamp.toInt())!!
    assertEquals(InlineCompletionSessionId(1), suggestion.sessionId)
    // Each variant flow is collected to a list, so this checks both the split into variants and
    // the element order within each.
    assertEquals(listOf(listOf("fun ", "main()"), listOf("val x")), suggestion.variants.map { it.toList() })
    // A version one above the current stamp matches no document state, and the API answers null.
    assertNull(api.getBackendSuggestion(request(editor, 2), editor.document.modificationStamp.toInt() + 1))
  }

  @Test
  fun `a new request hides the live session`(@TempDir dir: Path) = runBlocking {
    val (api, editor) = setUp(dir)
    val version = editor.document.modificationStamp.toInt()
    api.getBackendSuggestion(request(editor, 1), version)!!
    // The session the first request created for this editor.
    val first = InlineCompletionSession.getOrNull(editor)!!
    api.getBackendSuggestion(request(editor, 2), version)!!
    // The second request, with the same version, disposes the first session.
    assertTrue(Disposer.isDisposed(first))
    assertEquals(InlineCompletionSessionId(2), InlineCompletionSession.getOrNull(editor)?.id)
    // The first event on the editor's event flow is the hide of session 1, with the INVALIDATED
    // finish type.
    assertEquals(InlineCompletionBackendEvent.Hide(InlineCompletionSessionId(1), FinishType.INVALIDATED),
                 api.getBackendEvents(editor.editorId()).first())
  }
}
