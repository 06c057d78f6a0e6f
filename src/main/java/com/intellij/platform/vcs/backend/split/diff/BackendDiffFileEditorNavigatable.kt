package com.intellij.platform.vcs.backend.split.diff

import com.intellij.diff.editor.DiffViewerVirtualFile
import com.intellij.openapi.fileEditor.FileEditorNavigatable
import com.intellij.openapi.project.Project
import com.jetbrains.rd.ide.model.diffViewer.DiffViewerStateBase

/**
 * Points at a diff file: the request at chainIndex in its chain and, when known, the viewer's side and caret.
 */
internal class BackendDiffFileEditorNavigatable(
  val project: Project,
  val file: DiffViewerVirtualFile,
  val chainIndex: Int,
  val viewerState: DiffViewerStateBase?,
) : FileEditorNavigatable
