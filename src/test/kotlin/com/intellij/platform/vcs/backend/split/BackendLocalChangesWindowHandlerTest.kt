/*
 * Checks the LocalChangesWindowModel tree that BackendLocalChangesWindowHandler fills from the
 * project's change lists. Each test boots the application, opens a project in a temporary
 * directory and sets the change lists directly on ChangeListManagerImpl. Roots are change lists,
 * their children are changes, and showDiff on a change node opens a diff editor on that change.
 * The second test checks which node ids survive a rebuild.
 */
package com.intellij.platform.vcs.backend.split

import com.intellij.codeWithMe.ClientId
import com.intellij.diff.editor.DiffEditorViewerFileEditor
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.vcs.FilePath
import com.intellij.openapi.vcs.changes.Change
import com.intellij.openapi.vcs.changes.ChangeListManagerImpl
import com.intellij.openapi.vcs.changes.ChangeViewDiffRequestProcessor
import com.intellij.openapi.vcs.changes.LocalChangeList
import com.jetbrains.rd.ide.model.LocalChangesWindowModel
import com.jetbrains.rd.protocol.SolutionExtListener
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class BackendLocalChangesWindowHandlerTest {
  /**
   * Maps node ids to their texts; an id missing from the tree fails on !!.
   */
  private fun LocalChangesWindowModel.texts(ids: List<Int>): List<String> = ids.map { tree.nodes[it]!!.text }
  private fun LocalChangesWindowModel.children(id: Int) = tree.nodes[id]!!.childIds

  @Test
  fun `the window shows the change lists and their changes and a node shows the diff of its change`(@TempDir dir: Path) {
    ApplicationImpl.boot()
    val project = ProjectManagerImpl.open(dir)
    val change = Change(FilePath("${project.basePath}/src/a.txt"), FilePath("${project.basePath}/src/a.txt"))
    ChangeListManagerImpl.getInstanceImpl(project).changeLists = listOf(LocalChangeList("Changes", listOf(change)))
    val lifetime = LifetimeDefinition()
    val model = LocalChangesWindowModel()
    // The handler is reached through the solutionExtListener extension point; single() requires
    // exactly one registration.
    ExtensionPointName<SolutionExtListener<LocalChangesWindowModel>>("com.intellij.rd.solutionExtListener").extensionList.single()
      .extensionCreated(lifetime, ClientProjectSession(project, ClientId("guest")), model)

    val list = model.tree.roots.value.single()
    assertEquals(listOf("Changes"), model.texts(listOf(list)))
    // A change node's text is its path relative to the project base, "src/a.txt".
    assertEquals(listOf("src/a.txt"), model.texts(model.children(list)))
    // After showDiff on the change node, the selected editor must hold a
    // ChangeViewDiffRequestProcessor whose current change is the same Change instance.
    model.showDiff.value(model.children(list).single())
    val viewer = (FileEditorManager.getInstance(project).selectedEditor as DiffEditorViewerFileEditor).editorViewer
    assertSame(change, (viewer as ChangeViewDiffRequestProcessor).currentChange)
    lifetime.terminate()
  }

  @Test
  fun `a rebuild keeps the ids of what is still shown, a moved change keeps its node, a tag has no data`(@TempDir dir: Path) {
    ApplicationImpl.boot()
    val project = ProjectManagerImpl.open(dir)
    val (a, b) = listOf("a", "b").map { Change(null, FilePath("${project.basePath}/$it")) }
    val manager = ChangeListManagerImpl.getInstanceImpl(project)
    manager.changeLists = listOf(LocalChangeList("One", listOf(a, b)), LocalChangeList("Two", emptyList()))
    val lifetime = LifetimeDefinition()
    val model = LocalChangesWindowModel()
    // The handler is built directly so that getNodeById can be called on it.
    val handler = BackendLocalChangesWindowHandler(ClientProjectSession(project, ClientId("guest")), lifetime, model)
    val (one, two) = model.tree.roots.value
    val (aId, bId) = model.children(one)

    // Moves b to list Two and adds an unversioned file; the rebuild is asynchronous, so the loop
    // waits up to 50 × 100 ms = 5 s for a third root.
    manager.changeLists = listOf(LocalChangeList("One", listOf(a)), LocalChangeList("Two", listOf(b)))
    manager.unversionedFilesPaths = listOf(FilePath("${project.basePath}/c"))
    repeat(50) { if (model.tree.roots.value.size < 3) Thread.sleep(100) }

    val (newOne, newTwo, tag) = model.tree.roots.value
    // Both list nodes get new ids, while the change nodes keep aId and bId even though b moved to
    // another list.
    assertNotEquals(one, newOne)
    assertNotEquals(two, newTwo)
    assertEquals(listOf(aId), model.children(newOne))
    assertEquals(listOf(bId), model.children(newTwo))
    // Exactly six nodes remain: three roots, the two changes and the one child under the tag, so
    // no old list id is left behind.
    assertEquals(setOf(newOne, newTwo, tag, aId, bId, model.children(tag).single()), model.tree.nodes.keys)
    assertTrue(model.tree.nodes[tag]!!.isHelperNode)
    // The tag is a helper node with no backing data, while bId still resolves to a node holding b.
    assertNull(handler.getNodeById(tag))
    assertSame(b, handler.getNodeById(bId)!!.getUserObject())
    lifetime.terminate()
  }
}
