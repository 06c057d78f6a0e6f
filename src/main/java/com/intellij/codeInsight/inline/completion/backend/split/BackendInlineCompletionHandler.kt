/*
 * Serves inline completion on the back end through a handler kept in each editor's user data, one
 * made for every new editor by Installer. signedSuggestionChannel checks the document version,
 * picks the first provider, disposes the editor's live session and queues a Hide event for it,
 * then starts a session and runs the provider in the handler's scope. The suggestion comes back
 * through a one-slot channel holding one element channel per variant, each filled by its own child
 * coroutine. Disposing the session cancels that work, and dispose cancels everything.
 */
package com.intellij.codeInsight.inline.completion.backend.split

import com.intellij.codeInsight.inline.completion.InlineCompletionProvider
import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.codeInsight.inline.completion.elements.InlineCompletionElement
import com.intellij.codeInsight.inline.completion.logs.InlineCompletionUsageTracker.ShownEvents.FinishType
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSession
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSessionId
import com.intellij.codeInsight.inline.completion.split.InlineCompletionBackendEvent
import com.intellij.codeInsight.inline.completion.split.rpc.SignedInlineCompletionSuggestion
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.trace
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.event.EditorFactoryEvent
import com.intellij.openapi.editor.event.EditorFactoryListener
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Key
import fleet.rpc.core.RpcFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * The back end's inline completion of one editor: runs the provider for the front end's requests, one live session
 * at a time, and tells the front end of the sessions it hides.
 */
class BackendInlineCompletionHandler private constructor(private val editor: Editor) : Disposable {
  /**
   * A SupervisorJob keeps one failed suggestion job from cancelling the scope and the jobs of
   * other sessions.
   */
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
  private val events = Channel<InlineCompletionBackendEvent>(Channel.UNLIMITED)

  /**
   * Starts a session for [request] in place of the live one; the flow gives its suggestion once the provider made it,
   * or nothing if the session ends first. Null if the document is not at [expectedEditorVersion] or no provider is there.
   */
  fun signedSuggestionChannel(request: InlineCompletionRequest, expectedEditorVersion: Int, parentDisposable: Disposable,
                              sessionId: InlineCompletionSessionId): Flow<SignedInlineCompletionSuggestion>? {
    // The stamp is a Long cut to Int before comparing; a request made on older text gets null and
    // leaves the live session alone.
    if (request.editor.document.modificationStamp.toInt() != expectedEditorVersion) return null
    val provider = InlineCompletionProvider.EP_NAME.extensionList.firstOrNull() ?: return null
    // Disposing the old session also cancels its provider job through the registration below, so
    // its flow ends before the Hide is queued.
    InlineCompletionSession.getOrNull(request.editor)?.let { old ->
      Disposer.dispose(old)
      events.trySend(InlineCompletionBackendEvent.Hide(old.id, FinishType.INVALIDATED))
    }
    val session = InlineCompletionSession.init(request, sessionId, parentDisposable)
    val suggestions = Channel<SignedInlineCompletionSuggestion>(1)
    val job = scope.launch {
      val variants = provider.getSuggestion(request).getVariants()
      val channels = variants.map { Channel<InlineCompletionElement>(Channel.UNLIMITED) }
      // Sent before any element is collected, so the receiver gets the channels at once and reads
      // elements as they come.
      suggestions.send(SignedInlineCompletionSuggestion(sessionId, channels))
      variants.zip(channels) { variant, channel ->
        launch {
          try {
            variant.elements.collect(channel::send)
          }
          finally {
            // Closed in finally so the variant's channel ends even when collecting fails or is
            // cancelled.
            channel.close()
          }
        }
      }
    }
    // The job completes only after its child variant coroutines end; closing then ends the
    // returned flow, which stays empty if the provider never got to send.
    job.invokeOnCompletion { suggestions.close() }
    Disposer.register(session) { job.cancel() }
    return suggestions.consumeAsFlow()
  }

  /**
   * Disposes the given session only; no Hide event is queued here, and the other arguments are
   * only logged.
   */
  fun hide(editor: Editor, session: InlineCompletionSession?, sessionId: InlineCompletionSessionId, finishType: FinishType) {
    LOG.trace { "hide $sessionId in $editor: $finishType" }
    if (session != null) Disposer.dispose(session)
  }

  fun getBackendEvents(): RpcFlow<InlineCompletionBackendEvent> = RpcFlow(events.receiveAsFlow())

  override fun dispose() {
    scope.cancel()
    events.close()
    // Clears the key only if this handler still holds it, so a newer handler on the same editor
    // keeps its entry.
    if (getOrNull(editor) === this) editor.putUserData(KEY, null)
  }

  class Installer : EditorFactoryListener {
    override fun editorCreated(event: EditorFactoryEvent) {
      install(event.editor, ApplicationManager.getApplication())
    }
  }

  companion object {
    private val LOG = Logger.getInstance(BackendInlineCompletionHandler::class.java)
    private val KEY = Key.create<BackendInlineCompletionHandler>("backend.inline.completion.handler")

    fun getOrNull(editor: Editor): BackendInlineCompletionHandler? = editor.getUserData(KEY)

    fun install(editor: Editor, parentDisposable: Disposable): BackendInlineCompletionHandler =
      BackendInlineCompletionHandler(editor).also { editor.putUserData(KEY, it); Disposer.register(parentDisposable, it) }
  }
}
