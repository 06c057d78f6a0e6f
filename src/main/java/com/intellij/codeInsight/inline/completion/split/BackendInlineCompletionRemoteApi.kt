package com.intellij.codeInsight.inline.completion.split

import com.intellij.codeInsight.inline.completion.logs.InlineCompletionUsageTracker
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSessionId
import com.intellij.codeInsight.inline.completion.split.rpc.InlineCompletionRequestRpc
import com.intellij.codeInsight.inline.completion.split.rpc.SignedInlineCompletionSuggestionRpc
import com.intellij.openapi.editor.impl.EditorId
import fleet.rpc.core.RpcFlow

/**
 * What the front end asks of the back end's inline completion.
 */
interface BackendInlineCompletionRemoteApi {
  suspend fun getBackendSuggestion(requestRpc: InlineCompletionRequestRpc, expectedEditorVersion: Int): SignedInlineCompletionSuggestionRpc?

  suspend fun hideFromFrontend(editorId: EditorId, sessionId: InlineCompletionSessionId, finishType: InlineCompletionUsageTracker.ShownEvents.FinishType)

  suspend fun invokeTooltipAction(editorId: EditorId, sessionId: InlineCompletionSessionId, action: InlineCompletionTooltipAction)

  suspend fun getBackendEvents(editorId: EditorId): RpcFlow<InlineCompletionBackendEvent>
}

/**
 * What the back end tells the front end of its sessions.
 */
sealed interface InlineCompletionBackendEvent {
  data class Hide(val sessionId: InlineCompletionSessionId, val finishType: InlineCompletionUsageTracker.ShownEvents.FinishType) : InlineCompletionBackendEvent
}

/**
 * An action of the completion tooltip, run on the back end by its id.
 */
data class InlineCompletionTooltipAction(val actionId: String)
