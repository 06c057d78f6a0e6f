// Stand-in for the platform's file-editor manager of a project, one per client (the current ClientId).
package com.intellij.openapi.fileEditor

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.getOrCreateUserData

abstract class FileEditorManager {
  abstract val selectedEditor: FileEditor?
  abstract val allEditors: Array<FileEditor>

  abstract fun openTextEditor(descriptor: OpenFileDescriptor, focusEditor: Boolean): Editor?

  companion object {
    private val KEY = Key.create<HashMap<ClientId, FileEditorManager>>("FileEditorManager")

    @JvmStatic fun getInstance(project: Project): FileEditorManager = synchronized(project) {
      project.getOrCreateUserData(KEY) { HashMap() }.getOrPut(ClientId.current) { FileEditorManagerImpl() }
    }
  }
}
