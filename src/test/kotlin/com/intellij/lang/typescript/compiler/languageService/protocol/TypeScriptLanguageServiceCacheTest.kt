/*
 * Drives TypeScriptLanguageServiceCache inside a real temporary project that holds a
 * tsconfig.app.json and four one-line sources under src. Each test calls setUp first. It then
 * feeds the cache update, open, close and reload commands and reads the command names from the
 * returned JSLanguageServiceObjectWithStateUpdater. A null result means there is nothing to send.
 * The cache only takes in a returned object's commands once updateState is called, so any step
 * that should change the cache's view of the server calls it before the next command.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceSimpleCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.*
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class TypeScriptLanguageServiceCacheTest {
  @TempDir lateinit var dir: Path

  private val names = listOf("a", "b", "c", "d")
  private lateinit var cache: TypeScriptLanguageServiceCache
  private lateinit var files: List<VirtualFile>
  /**
   * Expected projectFileName path: the config that setUp writes.
   */
  private val config get() = dir.resolve("tsconfig.app.json").toString()

  /**
   * Must run before anything else in a test. It writes the files, then boots the application and
   * opens the project, and only then looks up the VirtualFile of each source.
   */
  private fun setUp() {
    Files.writeString(dir.resolve("tsconfig.app.json"), "{}")
    Files.createDirectories(dir.resolve("src"))
    names.forEach { Files.writeString(dir.resolve("src/$it.ts"), "let $it;\n") }
    ApplicationImpl.boot()
    cache = TypeScriptLanguageServiceCache(ProjectManagerImpl.open(dir))
    files = names.map { LocalFileSystem.getInstance().findFileByNioFile(dir.resolve("src/$it.ts"))!! }
  }

  private fun doc(file: VirtualFile) = FileDocumentManager.getInstance().getDocument(file)!!
  /**
   * Builds one update command from file-to-stamp pairs and pairs each file with its current
   * document. With no pairs, the update lists no files at all.
   */
  private fun update(vararg stamps: Pair<VirtualFile, Long>) =
    cache.getServiceObjectWithStateUpdater(TypeScriptLanguageServiceUpdateCommand(mapOf(*stamps), stamps.associate { it.first to doc(it.first) }))
  /**
   * Throws if the cache returned null, so use it only where commands are expected.
   */
  private fun JSLanguageServiceObjectWithStateUpdater?.names() = this!!.commands.map { (it as JSLanguageServiceSimpleCommand).command }

  @Test
  fun bulkUpdateOpensChangesAndClosesInOrderAndDefersState() {
    setUp()
    val (a, b) = files
    // This is the first update for two unknown files: one openExternalProject, then one open per
    // file, with projectFileName set to the config.
    val first = update(a to 1L, b to 1L)
    assertEquals(listOf("openExternalProject", "open", "open"), first.names())
    assertEquals(config, (first!!.commands[1] as TypeScriptOpenEditorCommand).arguments.projectFileName?.path)
    // Before updateState the cache holds no server text for a.
    assertNull(cache.getDocumentTextMatchingTextAtServer(a))
    first.updateState()
    assertEquals("let a;\n", cache.getDocumentTextMatchingTextAtServer(a).toString())

    // Repeating the same stamps for the same files yields nothing to send.
    assertNull(update(a to 1L, b to 1L))
    // Replaces the six characters "let a;" so the text becomes "let a = 1;\n".
    doc(a).replaceString(0, 6, "let a = 1;")
    // Only a is listed, at stamp 2, so a gets a change and b, now absent, gets a close.
    val second = update(a to 2L)
    assertEquals(listOf("change", "close"), second.names())
    val change = (second!!.commands[0] as TypeScriptChangeCommand).arguments
    assertEquals(listOf(1, 1, 2, 1, "let a = 1;\n"), listOf(change.line, change.offset, change.endLine, change.endOffset, change.insertString))
    second.updateState()

    doc(a).insertString(10, "  ")
    assertNull(update(a to 3L))
    // An empty update closes the last open file and then the external project.
    assertEquals(listOf("close", "closeExternalProject"), update().names())
  }

  @Test
  fun movedOrRenamedFileOrFolderIsClosedUnderItsOldPathAndReopened() {
    setUp()
    val a = files[0]
    // Opens a and records the state, so later updates compare against it.
    update(a to 1L)!!.updateState()
    assertNull(update(a to 1L))
    // Moving a up out of src changes its path while the VirtualFile object stays the same.
    a.move(this, a.parent.parent)
    val moved = update(a to 1L)
    // A changed path gives reloadProjects, a close under the old path, then a fresh open.
    assertEquals(listOf("reloadProjects", "close", "open"), moved.names())
    assertEquals("$dir/src/a.ts", (moved!!.commands[1] as TypeScriptCloseEditorCommand).arguments.file?.path)
    moved.updateState()
    a.rename(this, "e.ts")
    assertEquals(listOf("reloadProjects", "close", "open"), update(a to 1L).names())
    val b = files[1]
    update(b to 1L)!!.updateState()
    // Renaming the parent folder changes b's path as well, and the cache handles it the same way.
    b.parent.rename(this, "src2")
    assertEquals(listOf("reloadProjects", "close", "open"), update(b to 1L).names())
    assertSame(b, LocalFileSystem.getInstance().findFileByNioFile(dir.resolve("src2/b.ts")))
  }

  @Test
  fun editorOpenAndCloseWithExternalProjectAndRouting() {
    setUp()
    val (_, _, c, d) = files
    cache.addVfsFile(c)
    val open = TypeScriptOpenEditorCommand(c, 5L, 7L, 2, 7, "let c;\n", null)
    // An open command needs the state updater, so the lookup without one returns null.
    assertNull(cache.tryGetServiceObjectWithoutStateUpdater(open))
    val opened = cache.getServiceObjectWithStateUpdater(open)
    // The first open also reloads projects and opens the external project, and it fills
    // projectFileName into the command object that was passed in.
    assertEquals(listOf("reloadProjects", "openExternalProject", "open"), opened.names())
    assertEquals(config, open.arguments.projectFileName?.path)
    opened!!.updateState()
    // Opening a file that is already open yields nothing.
    assertNull(cache.getServiceObjectWithStateUpdater(TypeScriptOpenEditorCommand(c, 5L, 7L, 2, 7, "let c;\n", null)))

    val quickInfo = QuickInfoCommand(TypeScriptFileObject())
    // A query needs no state and is preceded by ensureFileAndProjectOpened.
    assertEquals(listOf("ensureFileAndProjectOpened", "quickinfo"), cache.tryGetServiceObjectWithoutStateUpdater(quickInfo).names())
    // Reloading c, which is open, sends nothing, while d gets a reload.
    assertNull(cache.getServiceObjectWithStateUpdater(TypeScriptReloadFileCommand(c)))
    assertEquals(listOf("reload"), cache.getServiceObjectWithStateUpdater(TypeScriptReloadFileCommand(d)).names())

    val closed = cache.getServiceObjectWithStateUpdater(TypeScriptCloseEditorCommand(TypeScriptFileObject(), c))
    // Closing the last open file closes the external project before the file.
    assertEquals(listOf("closeExternalProject", "close"), closed.names())
    closed!!.updateState()
    // A second close of the same file yields nothing.
    assertNull(cache.getServiceObjectWithStateUpdater(TypeScriptCloseEditorCommand(TypeScriptFileObject(), c)))
  }
}
