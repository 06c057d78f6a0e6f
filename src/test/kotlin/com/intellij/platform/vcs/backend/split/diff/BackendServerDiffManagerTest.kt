/*
 * Covers the free functions of the backend diff manager. extractRequestChain and
 * canExtractRequestChain are checked on each kind of diff virtual file. createDiffNavigatable is
 * checked on local and remote diff editors. getDiffEditorTabName is checked with short and long
 * names. Request and Producer are empty subclasses compared only by identity, and editorAt builds
 * a fake editor whose caret reports a fixed offset.
 */
package com.intellij.platform.vcs.backend.split.diff

import com.intellij.diff.chains.DiffRequestChain
import com.intellij.diff.chains.DiffRequestProducer
import com.intellij.diff.chains.SimpleDiffRequestChain
import com.intellij.diff.editor.ChainDiffVirtualFile
import com.intellij.diff.editor.DiffEditorViewerFileEditor
import com.intellij.diff.editor.DiffViewerVirtualFile
import com.intellij.diff.editor.DiffVirtualFileWithProducers
import com.intellij.diff.editor.SimpleDiffVirtualFile
import com.intellij.diff.requests.DiffRequest
import com.intellij.diff.tools.util.side.OnesideTextDiffViewer
import com.intellij.diff.tools.util.side.TwosideTextDiffViewer
import com.intellij.diff.util.Side
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.editor.CaretModel
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vcs.changes.ChainBackedDiffPreviewProvider
import com.intellij.openapi.vcs.changes.ChangeViewDiffRequestProcessor
import com.intellij.openapi.vcs.changes.DiffPreviewProvider
import com.intellij.openapi.vcs.changes.PreviewDiffVirtualFile
import com.jetbrains.rd.ide.model.diffViewer.DiffRequestChainModel
import com.jetbrains.rd.ide.model.diffViewer.OneSideDiffViewerModel
import com.jetbrains.rd.ide.model.diffViewer.OneSideState
import com.jetbrains.rd.ide.model.diffViewer.TwoSideState
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class BackendServerDiffManagerTest {
  private class Request : DiffRequest()
  private class Producer : DiffRequestProducer

  /**
   * An empty document, no project, and a caret model that only reports the given offset.
   */
  private fun editorAt(offset: Int) = object : UserDataHolderBase(), Editor {
    override fun getDocument() = DocumentImpl("")
    override fun getProject() = null
    override fun getCaretModel(): CaretModel = object : CaretModel { override fun getOffset() = offset }
  }

  @Test
  fun `request chains come out of the diff files that hold one`() {
    val request = Request()
    // A simple diff file yields a new chain holding its one request, while a chain file hands back
    // its own chain instance.
    assertEquals(listOf(request), extractRequestChain(SimpleDiffVirtualFile(request))!!.requests)
    val chain = SimpleDiffRequestChain(request)
    assertSame(chain, extractRequestChain(ChainDiffVirtualFile(chain, "chain")))
    val producers = listOf(Producer(), Producer())
    val withProducers = object : DiffViewerVirtualFile("p"), DiffVirtualFileWithProducers {
      override fun collectDiffProducers(selectedOnly: Boolean) = producers
    }
    assertEquals(producers, extractRequestChain(withProducers)!!.requests)
    // A chain can be extracted from a producer file, yet canExtractRequestChain still reports
    // false for it.
    assertFalse(canExtractRequestChain(withProducers))
    val backed = object : ChainBackedDiffPreviewProvider {
      override fun createDiffRequestChain(): DiffRequestChain = chain
    }
    // A preview file yields the chain of a chain-backed provider; a plain provider yields null.
    assertSame(chain, extractRequestChain(PreviewDiffVirtualFile(backed)))
    assertTrue(canExtractRequestChain(PreviewDiffVirtualFile(backed)))
    assertNull(extractRequestChain(PreviewDiffVirtualFile(object : DiffPreviewProvider {})))
  }

  @Test
  fun `navigatable of a diff editor keeps the chain index and the viewer's caret`(@TempDir dir: Path) {
    ApplicationImpl.boot()
    val project = ProjectManagerImpl.open(dir)
    val file = SimpleDiffVirtualFile(Request())
    val changes = listOf<Any>("a", "b", "c")
    // Changes a, b, c with b current, so the navigatable's chain index is 1.
    fun processor(viewer: Any?) = object : ChangeViewDiffRequestProcessor() {
      override fun iterateAllChanges() = changes
      override fun getCurrentChange() = "b"
      override fun getActiveViewer() = viewer
    }
    val twoSide = object : TwosideTextDiffViewer() {
      override fun getCurrentSide() = Side.RIGHT
      override fun getCurrentEditor() = editorAt(17)
    }
    val local = createDiffNavigatable(project, file, DiffEditorViewerFileEditor(processor(twoSide))) as BackendDiffFileEditorNavigatable
    assertEquals(1, local.chainIndex)
    // The expected viewer state carries the caret offset 17 of the current editor of the two-side
    // viewer.
    assertEquals(TwoSideState(1, 17), local.viewerState)
    val oneSide = object : OnesideTextDiffViewer() { override fun getEditor() = editorAt(4) }
    assertEquals(OneSideState(4), (createDiffNavigatable(project, file, DiffEditorViewerFileEditor(processor(oneSide))) as BackendDiffFileEditorNavigatable).viewerState)
    // Without an active viewer no navigatable is made.
    assertNull(createDiffNavigatable(project, file, DiffEditorViewerFileEditor(processor(null))))

    val chainModel = DiffRequestChainModel()
    val remote = DiffRequestRemoteEditor(DiffRequestRemoteEditor.Handler(chainModel))
    // A remote editor over an empty chain model gives null; once the index is 2 and the viewer
    // model holds OneSideState(9), both values pass into the navigatable.
    assertNull(createDiffNavigatable(project, file, remote))
    chainModel.index.set(2)
    chainModel.viewer.set(OneSideDiffViewerModel().apply { state.set(OneSideState(9)) })
    val fromRemote = createDiffNavigatable(project, file, remote) as BackendDiffFileEditorNavigatable
    assertEquals(2, fromRemote.chainIndex)
    assertEquals(OneSideState(9), fromRemote.viewerState)
  }

  @Test
  fun `diff tab names are cut at the first word or with an ellipsis`() {
    // "Short name" has 10 characters and stays whole even though it contains a space.
    assertEquals("Short name", getDiffEditorTabName("Short name"))
    // A long name with spaces is cut after its first word.
    assertEquals("Changes", getDiffEditorTabName("Changes in the working tree of the project"))
    // A 40-character name without spaces becomes 29 characters plus an ellipsis, 30 in all.
    assertEquals("A".repeat(29) + "\u2026", getDiffEditorTabName("A".repeat(40)))
    // A leading space is not taken as a word break; the result is again 30 characters: the space,
    // 28 letters and the ellipsis.
    assertEquals(" " + "A".repeat(28) + "\u2026", getDiffEditorTabName(" " + "A".repeat(40)))
  }
}
