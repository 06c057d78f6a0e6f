/*
 * Serves the backend side of inline-completion RPC: it resolves frontend IDs (editors, sessions,
 * handlers) to live backend objects and forwards suggestion, hide, tooltip-action and event-stream
 * requests to the editor's BackendInlineCompletionHandler. Every public entry point wraps its work
 * in logAndIgnoreExceptions, so a failure is logged and turned into a default value (null, Unit or
 * an empty flow) instead of reaching the caller. Editor, handler and session work runs on
 * Dispatchers.EDT. When a lookup misses, the call ends early and the Logging helpers record a
 * trace message built by decryptString from the companion's string tables.
 */
package com.intellij.codeInsight.inline.completion.backend.split

import com.intellij.codeInsight.inline.completion.logs.InlineCompletionUsageTracker
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSession
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSessionId
import com.intellij.codeInsight.inline.completion.split.BackendInlineCompletionRemoteApi
import com.intellij.codeInsight.inline.completion.split.InlineCompletionBackendEvent
import com.intellij.codeInsight.inline.completion.split.InlineCompletionTooltipAction
import com.intellij.codeInsight.inline.completion.split.getAliveSessionWithIdOrNull
import com.intellij.codeInsight.inline.completion.split.rpc.InlineCompletionRequestRpc
import com.intellij.codeInsight.inline.completion.split.rpc.SignedInlineCompletionSuggestionRpc
import com.intellij.codeInsight.inline.completion.split.rpc.fromRpc
import com.intellij.codeInsight.inline.completion.split.rpc.toRpc
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.ActionUiKind
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.openapi.application.EDT
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorId
import com.intellij.openapi.editor.impl.findEditorOrNull
import com.jetbrains.rdserver.requests.awaitPatchEngine
import fleet.rpc.core.RpcFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.withContext
import org.jetbrains.concurrency.errorIfNotMessage

/**
 * A class for RPC between backend and frontend.
 */
private class BackendInlineCompletionRemoteApiImpl : BackendInlineCompletionRemoteApi {

  /**
   * Returns the first signed suggestion the handler produces for this request, or null if the
   * request cannot be resolved, the editor has no handler, the handler yields no channel, the
   * channel is empty, or anything throws.
   */
  override suspend fun getBackendSuggestion(requestRpc: InlineCompletionRequestRpc, expectedEditorVersion: Int): SignedInlineCompletionSuggestionRpc?{
    val stringKey = 36208032865738L
    return logAndIgnoreExceptions(null) {
      // Suspends until awaitPatchEngine returns; the request is only converted after that.
      awaitPatchEngine()

      // The return inside run is non-local because logAndIgnoreExceptions is inline, so it leaves
      // getBackendSuggestion itself with null.
      val localRequest = fromRpc(requestRpc) ?: run {
        if (LOG.isTraceEnabled) LOG.trace(decryptString(-1458546960 - 583, 1458546960 + 9341, stringKey.toInt()) + requestRpc + decryptString(-1458546960 - 584, 1458546960 + 10212, stringKey.toInt()))
        return null
      }
      val sessionId = requestRpc.sessionId

      val handler = BackendInlineCompletionHandler.getOrNullLogging(localRequest.editor) ?: return null
      // Only the channel creation runs on the EDT; firstOrNull then suspends outside it, takes one
      // element and ignores the rest, and toRpc converts it using the request's editor.
      return withContext(Dispatchers.EDT) {
        handler.signedSuggestionChannel(
          localRequest, expectedEditorVersion,
          handler, sessionId)
      }?.firstOrNull()?.toRpc(localRequest.editor)
    }
  }

  /**
   * Ends the editor's completion session with the given finish type; a missing editor or handler
   * makes this a no-op.
   */
  override suspend fun hideFromFrontend(editorId: EditorId, sessionId: InlineCompletionSessionId, finishType: InlineCompletionUsageTracker.ShownEvents.FinishType) {
    logAndIgnoreExceptions(Unit){
      withContext(Dispatchers.EDT) {
        val editor = editorId.findEditorOrNullLogging() ?: return@withContext
        val handler = BackendInlineCompletionHandler.getOrNullLogging(editor) ?: return@withContext

        val session = InlineCompletionSession.getAliveSessionWithIdOrNullLogging(editor, sessionId)
        // A null session is still passed to hide together with the raw sessionId, so the handler
        // can act on an ID that is no longer alive.
        handler.hide(editor, session, sessionId, finishType)
      }
    }
  }

  /**
   * Runs a tooltip action chosen on the frontend against the backend session; unlike
   * hideFromFrontend this requires a live session with that ID.
   */
  override suspend fun invokeTooltipAction(editorId: EditorId, sessionId: InlineCompletionSessionId, action: InlineCompletionTooltipAction){
    logAndIgnoreExceptions(Unit){
      withContext(Dispatchers.EDT) {
        val editor = editorId.findEditorOrNullLogging() ?: return@withContext
        val session = InlineCompletionSession.getAliveSessionWithIdOrNullLogging(editor, sessionId) ?: return@withContext

        // An unknown action ID makes getAction return null, and the call silently does nothing;
        // the event has no input event and no presentation.
        ActionManager.getInstance().getAction(action.actionId)?.actionPerformed(
          AnActionEvent.createEvent(session.constructDataContextForAction(), null, ActionPlaces.UNKNOWN, ActionUiKind.NONE, null)
        )
      }
    }
  }

  /**
   * Exposes the handler's backend event stream for one editor, falling back to an empty RpcFlow.
   */
  override suspend fun getBackendEvents(editorId: EditorId): RpcFlow<InlineCompletionBackendEvent> {
    return logAndIgnoreExceptions(RpcFlow.empty()){
      withContext(Dispatchers.EDT) {
        // These lookups use the plain getters, so a missing editor or handler yields an empty flow
        // without a trace message.
        val editor = editorId.findEditorOrNull() ?: return@withContext RpcFlow.empty()
        val handler = BackendInlineCompletionHandler.getOrNull(editor) ?: return@withContext RpcFlow.empty()

        handler.getBackendEvents()
      }
    }
  }

  /**
   * Constructs a data context embedded with a [InlineCompletionSession]
   * that can be used in action events.
   */
  private fun InlineCompletionSession.constructDataContextForAction(): DataContext = SimpleDataContext.builder()
    .add(CommonDataKeys.PROJECT, request.file.project)
    .add(CommonDataKeys.EDITOR, request.editor)
    .add(CommonDataKeys.PSI_FILE, request.file)
    .build()

  /**
   * Like findEditorOrNull, but writes a trace entry with the ID when no editor is found.
   */
  private fun EditorId.findEditorOrNullLogging(): Editor? {
    val stringKey = 100149228151533L
    val editor = findEditorOrNull()
    if (editor != null) return editor
    if (LOG.isTraceEnabled) {
      LOG.trace(decryptString(819187500 + (-9121).toChar().code, -819187500 + -(-19713).toChar().code, stringKey.toInt()) + this)
    }
    return null
  }

  /**
   * Looks up the alive session with this ID and, on a miss, traces both the ID and the editor.
   */
  private fun InlineCompletionSession.Companion.getAliveSessionWithIdOrNullLogging(
    editor: Editor, sessionId: InlineCompletionSessionId): InlineCompletionSession? {
    val stringKey = 34593459706712L
    val session = InlineCompletionSession.getAliveSessionWithIdOrNull(editor, sessionId)
    if (session != null) return session

    if (LOG.isTraceEnabled) {
      LOG.trace(decryptString(-1793168670 - -(-22693).toChar().code, -1793168670 - -(-6622).toChar().code, stringKey.toInt()) + sessionId +
                decryptString(-1793168670 - -(-22694).toChar().code, 1793168670 - (-2186).toChar().code, stringKey.toInt()) + editor)
    }
    return null
  }

  /**
   * Looks up the editor's handler and traces the editor when there is none.
   */
  private fun BackendInlineCompletionHandler.Companion.getOrNullLogging(editor: Editor): BackendInlineCompletionHandler? {
    val stringKey = 8254582346294L
    val handler = BackendInlineCompletionHandler.getOrNull(editor)
    if (handler != null) return handler

    if (LOG.isTraceEnabled) {
      LOG.trace(decryptString(344845170 - (-28651).toChar().code, 344845170 - (-23353).toChar().code, stringKey.toInt()) + editor)
    }
    return null
  }

  /**
   * Being inline, the block may return from the caller directly; any Throwable from it is caught
   * and replaced by default.
   */
  private inline fun <T> logAndIgnoreExceptions(default: T, block: () -> T): T {
    try {
      return block()
    }
    catch (t: Throwable) {
      LOG.errorIfNotMessage(t)
      return default
    }
  }

  companion object {
    // Per-position masks used when unpacking the encoded string table
    private val STRING_TABLE_MASKS = intArrayOf(103, 114, 87, 1, 124, 92, 44)

    // Substitution table selected by the first char of an encoded string
    private val SUBSTITUTION_TABLE = intArrayOf(
      44, 1, 185, 13, 253, 50, 103, 164, 245, 64, 109, 59, 224, 100, 191, 223,
      25, 176, 218, 119, 122, 254, 10, 55, 141, 112, 155, 250, 72, 240, 56, 210,
      32, 196, 85, 99, 236, 76, 68, 243, 84, 133, 130, 42, 38, 161, 145, 246,
      234, 88, 178, 18, 91, 128, 197, 106, 5, 242, 163, 249, 67, 166, 49, 142,
      94, 108, 127, 90, 194, 229, 219, 70, 135, 89, 193, 147, 26, 137, 162, 86,
      208, 47, 182, 75, 6, 24, 159, 124, 255, 81, 151, 140, 160, 214, 216, 96,
      48, 138, 200, 198, 53, 131, 239, 212, 235, 126, 134, 211, 8, 232, 37, 173,
      244, 35, 156, 247, 179, 102, 114, 15, 3, 74, 123, 77, 98, 180, 143, 215,
      148, 57, 21, 60, 149, 93, 190, 241, 144, 125, 117, 201, 9, 157, 222, 87,
      22, 39, 165, 170, 167, 46, 28, 205, 228, 221, 184, 2, 231, 174, 188, 31,
      71, 111, 14, 104, 168, 30, 129, 82, 233, 61, 189, 209, 105, 33, 7, 29,
      34, 187, 27, 175, 110, 66, 115, 213, 40, 54, 120, 63, 172, 19, 45, 113,
      92, 4, 204, 43, 16, 20, 217, 199, 65, 192, 206, 177, 220, 107, 83, 158,
      51, 238, 17, 136, 251, 195, 62, 227, 78, 23, 95, 230, 237, 152, 186, 101,
      203, 252, 11, 225, 154, 97, 69, 73, 80, 202, 52, 248, 181, 132, 79, 183,
      150, 169, 207, 118, 226, 171, 121, 153, 0, 12, 116, 146, 41, 139, 58, 36)

    /**
     * Built once when the companion is initialised, from chunked data passed to decodeChunks.
     */
    private val encodedStrings: Array<String?> = decodeStringTable()
    /**
     * Per-index cache of results from decryptString, filled lazily.
     */
    private val decodedStrings = arrayOfNulls<String>(10)

    private val LOG = Logger.getInstance(BackendInlineCompletionRemoteApiImpl::class.java)

    private fun decodeStringTable(): Array<String?> {
      val strings = arrayOfNulls<String>(10)
      val count = decodeChunks("", 28, 73, strings, 0)
      decodeChunks("", 41, 98, strings, count)
      return strings
    }

    /**
     * Splits [data] into length-prefixed chunks (the first one has [firstLength]),
     * unmasks each chunk with [key] and stores them into [out] starting at [start].
     */
    private fun decodeChunks(data: String, firstLength: Int, key: Int, out: Array<String?>, start: Int): Int {
      // Empty data stores nothing and returns start unchanged, so the next call writes from the
      // same slot.
      if (data.isEmpty()) return start
      var count = start
      var position = -1
      var length = firstLength
      while (true) {
        // Each chunk's length is the char just after the previous chunk; position is advanced past
        // that length char here.
        position++
        val chars = data.substring(position, position + length).toCharArray()
        var index = 0
        do {
          // The mask cycles with the char index, so index 8 uses STRING_TABLE_MASKS[1] because 8 %
          // 7 == 1.
          chars[index] = (chars[index].code xor (key xor STRING_TABLE_MASKS[index % 7])).toChar()
          index++
        }
        while (index < chars.size)
        out[count++] = String(chars).intern()
        position += length
        if (position >= data.length) return count
        // Reads the next chunk's length; decoding stops once position reaches the end of data.
        length = data[position].code
      }
    }

    /**
     * Returns the cached string for the slot picked by selector and methodKey, decoding it on
     * first use with two byte keys derived from seed and methodKey.
     */
    private fun decryptString(selector: Int, seed: Int, methodKey: Int): String {
      val index = (selector xor methodKey xor 0xffff8963.toInt()) and 0xffff
      // Only the first call per slot decodes; a null table entry returns an empty string without
      // filling the cache.
      if (decodedStrings[index] == null) {
        val chars = (encodedStrings[index] ?: return "").toCharArray()
        // The first char's low byte picks a shift from SUBSTITUTION_TABLE that is subtracted from
        // both keys.
        val shift = SUBSTITUTION_TABLE[chars[0].code and 0xff]
        val mixed = seed xor methodKey
        // Subtracting the shift can go negative, so 256 is added to wrap into a byte; for example
        // a low byte of 10 and a shift of 30 give -20, which becomes 236.
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions use separate keys; after each char, its key is rotated right by 3
        // bits within a byte and mixed with the decoded char, so every char depends on the ones
        // before it at the same parity.
        for (position in chars.indices) {
          val c = chars[position]
          if (position % 2 == 0) {
            chars[position] = (c.code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
          }
          else {
            chars[position] = (c.code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
          }
        }
        // Interned and cached so that later calls with the same slot return the same instance
        // without decoding again.
        decodedStrings[index] = String(chars).intern()
      }
      return decodedStrings[index]!!
    }
  }
}
