/*
 * Looks up an editor's session, but only while it is undisposed and carries the given id.
 */
package com.intellij.codeInsight.inline.completion.split

import com.intellij.codeInsight.inline.completion.session.InlineCompletionSession
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSessionId
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Disposer

/**
 * Null for no session, another id, or a disposed one.
 */
fun InlineCompletionSession.Companion.getAliveSessionWithIdOrNull(editor: Editor, sessionId: InlineCompletionSessionId): InlineCompletionSession? =
  getOrNull(editor)?.takeIf { it.id == sessionId && !Disposer.isDisposed(it) }
