/*
 * Helpers for backend diff editors: building a navigatable that captures the current change index
 * and caret state from either a remote diff editor or a local diff viewer, testing which diff
 * virtual files can yield a request chain and extracting it, and shortening tab titles. Both the
 * navigatable and chain helpers work by dispatching on the runtime type of the editor or file.
 */
package com.intellij.platform.vcs.backend.split.diff

import com.intellij.diff.chains.DiffRequestChain
import com.intellij.diff.chains.SimpleDiffRequestChain
import com.intellij.diff.editor.ChainDiffVirtualFile
import com.intellij.diff.editor.DiffEditorViewerFileEditor
import com.intellij.diff.editor.DiffViewerVirtualFile
import com.intellij.diff.editor.DiffVirtualFileWithProducers
import com.intellij.diff.editor.SimpleDiffVirtualFile
import com.intellij.diff.tools.util.side.OnesideTextDiffViewer
import com.intellij.diff.tools.util.side.TwosideTextDiffViewer
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorNavigatable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vcs.changes.ChainBackedDiffPreviewProvider
import com.intellij.openapi.vcs.changes.ChangeViewDiffRequestProcessor
import com.intellij.openapi.vcs.changes.PreviewDiffVirtualFile
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.rd.ide.model.diffViewer.OneSideDiffViewerModel
import com.jetbrains.rd.ide.model.diffViewer.OneSideState
import com.jetbrains.rd.ide.model.diffViewer.TwoSideDiffViewerModel
import com.jetbrains.rd.ide.model.diffViewer.TwoSideState
import org.jetbrains.annotations.Nls

internal fun createDiffNavigatable(project: Project, file: DiffViewerVirtualFile, editor: FileEditor) : FileEditorNavigatable? {
  when(editor) {
    is DiffRequestRemoteEditor -> {
      // Handler, chain model, index and viewer must all already be present; any missing value
      // yields null rather than a partial navigatable.
      val handler = editor.handler ?: return null
      val chainModel = handler.chainModel ?: return null
      val chainIndex = chainModel.index.valueOrNull ?: return null
      val internalViewerModel = chainModel.viewer.valueOrNull ?: return null
      // An unrecognised viewer model still produces a navigatable, just with null state, so only
      // the chain index is carried.
      val diffViewerState = when(internalViewerModel) {
        is TwoSideDiffViewerModel -> internalViewerModel.state.valueOrNull
        is OneSideDiffViewerModel -> internalViewerModel.state.valueOrNull
        else -> null
      }
      return BackendDiffFileEditorNavigatable(project, file, chainIndex, diffViewerState)
    }
    is DiffEditorViewerFileEditor -> {
      val editorViewer = editor.editorViewer as? ChangeViewDiffRequestProcessor ?: return null
      // indexOf gives -1 when the current change is not among the iterated changes, and that value
      // is passed on as is.
      val index = editorViewer.iterateAllChanges().indexOf(editorViewer.currentChange)
      // A missing active viewer aborts with null, while a non-text viewer keeps the index with
      // null state; two-sided viewers record the active side's index and that side's caret offset.
      val diffViewerState = when (val activeViewer = editorViewer.activeViewer ?: return null) {
        is TwosideTextDiffViewer -> TwoSideState(activeViewer.currentSide.index, activeViewer.currentEditor.caretModel.offset)
        is OnesideTextDiffViewer -> OneSideState(activeViewer.editor.caretModel.offset)
        else -> null
      }
      return BackendDiffFileEditorNavigatable(project, file, index, diffViewerState)
    }
  }
  // Any other editor type is not navigatable.
  return null
}


/**
 * Can extract a request chain from a [SimpleDiffVirtualFile], [ChainDiffVirtualFile] or [PreviewDiffVirtualFile]
 */
internal fun canExtractRequestChain(file: VirtualFile): Boolean {
  // Only the file type is checked, so a PreviewDiffVirtualFile counts even though extraction
  // returns null when its provider is not chain-backed.
  when(file) {
    is SimpleDiffVirtualFile -> return true
    is ChainDiffVirtualFile -> return true
    is PreviewDiffVirtualFile -> return true
  }
  return false
}

/**
 * Extracts a request chain from a [SimpleDiffVirtualFile], [ChainDiffVirtualFile], [DiffVirtualFileWithProducers]
 * or [PreviewDiffVirtualFile]
 */
internal fun extractRequestChain(file: VirtualFile) : DiffRequestChain? {
  // When a file matches several types, the first matching branch decides.
  when(file) {
    is SimpleDiffVirtualFile -> return SimpleDiffRequestChain(file.request)
    is ChainDiffVirtualFile -> return file.chain
    is DiffVirtualFileWithProducers -> return SimpleDiffRequestChain.fromProducers(file.collectDiffProducers(false) ?: return null)
    is PreviewDiffVirtualFile -> {
      val provider = file.provider
      if (provider is ChainBackedDiffPreviewProvider) {
        return provider.createDiffRequestChain()
      }
    }
  }
  return null
}

@Nls
fun getDiffEditorTabName(@Nls tabName: String) : String {
  // Titles shorter than 30 characters are kept; otherwise the first word is used if it is short,
  // e.g. "Changes in repository main and feature branches" (47 chars, space at index 7) becomes
  // "Changes".
  val maxLength = 30
  if (tabName.length < maxLength) {
    return tabName
  }
  val index = tabName.indexOf(' ')
  if (index in 1..< maxLength) {
    return tabName.substring(0, index)
  }
  // Reached when the first space is at index 0, at 30 or beyond, or absent; the text is cut to 30
  // characters with an ellipsis and no kept suffix.
  return StringUtil.shortenTextWithEllipsis(tabName, maxLength, 0)
}
