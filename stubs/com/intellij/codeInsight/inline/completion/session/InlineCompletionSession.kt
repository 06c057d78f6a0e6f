// Stand-in for the inline completion API's session: the editor's live completion, kept in its user data until disposed.
package com.intellij.codeInsight.inline.completion.session

import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Key

data class InlineCompletionSessionId(val id: Long)

class InlineCompletionSession private constructor(val request: InlineCompletionRequest, val id: InlineCompletionSessionId) : Disposable {
  override fun dispose() {
    if (getOrNull(request.editor) === this) request.editor.putUserData(KEY, null)
  }

  companion object {
    private val KEY = Key.create<InlineCompletionSession>("inline.completion.session")

    fun getOrNull(editor: Editor): InlineCompletionSession? = editor.getUserData(KEY)

    fun init(request: InlineCompletionRequest, id: InlineCompletionSessionId, parentDisposable: Disposable): InlineCompletionSession =
      InlineCompletionSession(request, id).also { request.editor.putUserData(KEY, it); Disposer.register(parentDisposable, it) }
  }
}
