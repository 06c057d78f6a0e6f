// Stand-in for the VCS API's show-diff action: opens a diff editor over the changes, the first one current.
package com.intellij.openapi.vcs.changes.actions.diff

import com.intellij.diff.editor.DiffEditorViewerFileEditor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.vcs.changes.Change
import com.intellij.openapi.vcs.changes.ChangeViewDiffRequestProcessor

object ShowDiffAction {
  @JvmStatic fun showDiffForChange(project: Project, changes: List<Change>) {
    val processor = object : ChangeViewDiffRequestProcessor() {
      override fun iterateAllChanges(): List<Any> = changes
      override fun getCurrentChange(): Any? = changes.firstOrNull()
      override fun getActiveViewer(): Any? = null
    }
    val manager = FileEditorManager.getInstance(project) as FileEditorManagerImpl
    manager.selectedEditor = DiffEditorViewerFileEditor(processor).also { manager.editors += it }
  }
}
