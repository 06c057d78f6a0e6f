/*
 * Tests QML completion by running the language's contributors on a file written with a caret
 * marker, much as the host does. It checks which names are offered at plain and qualified
 * references and inside functions, that the LSP path takes over when qmlls and LSP completion are
 * on, that import paths come from the folders on disk, and which keywords each place offers. The
 * call counter of the LSP contributor's shared instance is read before and after, to tell whether
 * that contributor ran. Every test opens one project on its temporary folder, and each `complete`
 * call writes into its own subfolder.
 */
package com.intellij.lang.qml.completion

import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.completion.CompletionType
import com.intellij.lang.qml.settings.QmlSettings
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.platform.lsp.impl.LspCompletionContributor
import com.intellij.psi.PsiManager
import com.intellij.qt.common.settings.QtSettings
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class QmlCompletionTest {
  private fun open(dir: Path): Project {
    ApplicationImpl.boot()
    return ProjectManagerImpl.open(dir)
  }

  /** Completes as the host does: the dummy identifier at the caret, then the language's contributors until one stops. */
  private fun complete(project: Project, dir: Path, text: String): CompletionResultSet {
    // The marker's offset is where the dummy identifier starts once it replaces the marker, so
    // `findElementAt(offset)` lands on the dummy identifier.
    val offset = text.indexOf("<caret>")
    // A folder per text hash, so each completion in a test has its own Main.qml and earlier files
    // are not overwritten.
    val folder = Files.createDirectories(dir.resolve("f${text.hashCode()}"))
    val path = Files.writeString(folder.resolve("Main.qml"), text.replace("<caret>", "IntellijIdeaRulezzz "))
    val file = PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByNioFile(path)!!)!!
    val parameters = CompletionParameters(file.findElementAt(offset)!!, file, CompletionType.BASIC, offset, 1, null, null)
    // The prefix is the run of identifier characters just before the caret: "co" for `width:
    // co<caret>`, empty after `root.`.
    val result = CompletionResultSet(text.substring(0, offset).takeLastWhile { it.isJavaIdentifierPart() })
    // Contributors run in order until one stops the result, so a stopping contributor keeps later
    // ones out.
    for (contributor in CompletionContributor.forParameters(parameters)) {
      if (result.isStopped) break
      contributor.fillCompletionVariants(parameters, result)
    }
    return result
  }

  private fun CompletionResultSet.strings() = elements.map { it.lookupString }

  @Test
  fun `references outside functions (qualified ones from the id element), inside functions the QML contributor adds nothing`(@TempDir dir: Path) {
    val project = open(dir)
    // The `%s` slot sits inside Text, so `size` is Text's own property and `count` belongs to the
    // outer element with id `root`.
    val body = "Item {\n id: root\n property int count: 1\n Text { property int size: 2; %s }\n}"
    val plain = complete(project, dir, body.format("text: <caret>"))
    // Completion at a plain reference stops the result set, and the names offered include the
    // element's property, the ancestor id and the keyword `property`.
    assertTrue(plain.isStopped)
    assertTrue(plain.strings().containsAll(listOf("size", "root", "property")), plain.strings().toString())
    val qualified = complete(project, dir, body.format("text: root.<caret>")).strings()
    // After `root.`, the members of the element with that id are offered, not those of the Text
    // where the caret is.
    assertTrue("count" in qualified && "size" !in qualified, qualified.toString())
    // inside a function: the following (JavaScript) contributors only, not the LSP one
    val calls = LspCompletionContributor.INSTANCE.calls
    val inFunction = complete(project, dir, body.format("onClicked: { <caret> }"))
    // In a function body no strings come back, the result is still stopped, and the LSP
    // contributor's counter does not change.
    assertEquals(listOf<String>(), inFunction.strings())
    assertTrue(inFunction.isStopped && calls == LspCompletionContributor.INSTANCE.calls)
  }

  @Test
  fun `with qmlls and LSP completion on, completion goes to the LSP contributor only`(@TempDir dir: Path) {
    val project = open(dir)
    // An empty file named qmlls in the Qt bin folder is enough here for the LSP path to be taken.
    Files.createFile(Files.createDirectories(dir.resolve("bin")).resolve("qmlls"))
    val qmlSettings = QmlSettings.getInstance(project)
    qmlSettings.setLSPEnabled("", true)
    qmlSettings.setLSPCompletionEnabled("", true)
    QtSettings.getInstance(project).setQtBinPath("", dir.resolve("bin").toString())
    val calls = LspCompletionContributor.INSTANCE.calls
    val result = complete(project, dir, "Item {\n property int count: 1\n width: co<caret>\n}")
    // Exactly one call reaches the LSP contributor.
    assertEquals(calls + 1, LspCompletionContributor.INSTANCE.calls)
    // The result is stopped with nothing in it, so no other contributor added entries.
    assertTrue(result.isStopped && result.elements.isEmpty())
  }

  @Test
  fun `import path completion lists the sub-folders of the QML dir and of the extra paths`(@TempDir dir: Path) {
    val project = open(dir)
    val qml = dir.resolve("qml")
    // Two subfolders and a qmldir file under the QML dir, plus another subfolder of the same
    // module under the extra path.
    Files.createDirectories(qml.resolve("QtQuick/Controls"))
    Files.createDirectories(qml.resolve("QtQuick/Layouts"))
    Files.writeString(qml.resolve("QtQuick/qmldir"), "module QtQuick\n")
    Files.createDirectories(dir.resolve("extra/QtQuick/Dialogs"))
    QtSettings.getInstance(project).setQmlPath("", qml.toString())
    QmlSettings.getInstance(project).setExtraQmlPaths("", listOf(dir.resolve("extra").toString()))
    val result = complete(project, dir, "import QtQuick.<caret>\nItem {}").strings()
    // The subfolders of both paths are merged, and the qmldir file is not offered.
    assertEquals(listOf("Controls", "Dialogs", "Layouts"), result.sorted())
    // The prefix "La" filters the folder names down to Layouts.
    assertEquals(listOf("Layouts"), complete(project, dir, "import QtQuick.La<caret>\nItem {}").strings())
  }

  @Test
  fun `keywords by place`(@TempDir dir: Path) {
    val project = open(dir)
    fun keywords(text: String) = complete(project, dir, text).strings()
    assertEquals(listOf("import", "pragma"), keywords("import QtQuick 2.0\n<caret>\nItem {}"))
    assertEquals(listOf("Singleton"), keywords("pragma <caret>\nItem {}"))
    assertEquals(listOf("as"), keywords("import QtQuick 2.0 <caret>\nItem {}"))
    val member = keywords("Item {\n <caret>\n}")
    // Inside an element body, declaration words and type names are offered, but not file-level or
    // JavaScript statement keywords.
    assertTrue(member.containsAll(listOf("property", "signal", "readonly", "required", "int", "string", "var")), member.toString())
    assertTrue("import" !in member && "return" !in member, member.toString())
    // the type name of an element declaration
    assertTrue(keywords("Item {\n Te<caret> {}\n}").none { it == "property" || it == "var" })
    // a member function body: the JavaScript keywords
    val function = keywords("Item {\n function f() { <caret> }\n}")
    assertTrue(function.containsAll(listOf("var", "return")) && "property" !in function, function.toString())
  }
}
