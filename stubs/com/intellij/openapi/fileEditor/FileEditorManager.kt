// Stand-in for the platform's file-editor manager of a project.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key

abstract class FileEditorManager {
  abstract val selectedEditor: FileEditor?
  abstract val allEditors: Array<FileEditor>

  companion object {
    private val KEY = Key.create<FileEditorManager>("FileEditorManager")

    @JvmStatic fun getInstance(project: Project): FileEditorManager = synchronized(project) {
      project.getUserData(KEY) ?: FileEditorManagerImpl().also { project.putUserData(KEY, it) }
    }
  }
}
