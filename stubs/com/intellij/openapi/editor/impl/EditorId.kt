// Stand-in for the platform's editor id: a number naming an editor across the split, found again while the editor lives.
package com.intellij.openapi.editor.impl

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Key

data class EditorId(val id: Int)

private val editors = HashMap<EditorId, Editor>()
private val EDITOR_ID = Key.create<EditorId>("editor.id")

fun Editor.editorId(): EditorId = synchronized(editors) {
  getUserData(EDITOR_ID) ?: EditorId(editors.size + 1).also { putUserData(EDITOR_ID, it); editors[it] = this }
}

fun EditorId.findEditorOrNull(): Editor? = synchronized(editors) { editors[this] }?.takeUnless { it.isDisposed }
