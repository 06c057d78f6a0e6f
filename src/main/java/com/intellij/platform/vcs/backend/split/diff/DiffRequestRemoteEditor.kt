package com.intellij.platform.vcs.backend.split.diff

import com.intellij.openapi.fileEditor.FileEditor
import com.jetbrains.rd.ide.model.diffViewer.DiffRequestChainModel

/**
 * A diff editor whose viewer runs on the front end; its handler holds the request chain model shared with it.
 */
internal class DiffRequestRemoteEditor(val handler: Handler?) : FileEditor {
  class Handler(val chainModel: DiffRequestChainModel?)
}
