/*
 * Converts inline completion requests and suggestions between the back end's forms and the forms
 * sent over RPC. A request on the wire carries only an editor id and a session id, and fromRpc
 * rebuilds a full request from the editor, its project and its PSI file. toRpc turns each
 * variant's element channel into a flow of element texts tagged with the editor id.
 */
package com.intellij.codeInsight.inline.completion.split.rpc

import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.codeInsight.inline.completion.elements.InlineCompletionElement
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSessionId
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorId
import com.intellij.openapi.editor.impl.editorId
import com.intellij.openapi.editor.impl.findEditorOrNull
import com.intellij.psi.PsiDocumentManager
import fleet.rpc.core.RpcFlow
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.map

class InlineCompletionRequestRpc(val editorId: EditorId, val sessionId: InlineCompletionSessionId)

/**
 * A suggestion of one session: the elements of each variant arrive in that variant's channel.
 */
class SignedInlineCompletionSuggestion(val sessionId: InlineCompletionSessionId, val variants: List<ReceiveChannel<InlineCompletionElement>>)

/**
 * The suggestion as the front end gets it: one flow of element texts per variant.
 */
class SignedInlineCompletionSuggestionRpc(val editorId: EditorId, val sessionId: InlineCompletionSessionId, val variants: List<RpcFlow<String>>)

/**
 * Null if the editor id no longer resolves, the editor has no project, or the document has no PSI
 * file; the session id is not used here.
 */
fun fromRpc(request: InlineCompletionRequestRpc): InlineCompletionRequest? {
  val editor = request.editorId.findEditorOrNull() ?: return null
  val project = editor.project ?: return null
  val file = PsiDocumentManager.getInstance(project).getPsiFile(editor.document) ?: return null
  return InlineCompletionRequest(file, editor)
}

fun SignedInlineCompletionSuggestion.toRpc(editor: Editor): SignedInlineCompletionSuggestionRpc =
  SignedInlineCompletionSuggestionRpc(editor.editorId(), sessionId, variants.map { RpcFlow(it.consumeAsFlow().map { e -> e.text }) })
