/*
 * Tests the QML extensions registered with the platform: the keyword highlighting visitor, the
 * stub serializer registration, find usages and rename for ids and implicit properties with their
 * rename veto, and the structure view. Each test writes Main.qml into its own temporary folder,
 * boots the application and opens a project there to get the PSI file. `all` flattens the tree in
 * pre-order, so the file is at index 0 and its first child, the top element declaration, is at
 * index 1. Tests pick elements by these positions.
 */
package com.intellij.lang.qml

import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder
import com.intellij.find.findUsages.FindUsagesHandlerFactory
import com.intellij.find.findUsages.FindUsagesOptions
import com.intellij.ide.structureView.StructureViewTreeElement
import com.intellij.ide.structureView.TreeBasedStructureViewBuilder
import com.intellij.lang.LanguageExtension
import com.intellij.lang.PsiStructureViewFactory
import com.intellij.lang.javascript.psi.JSVariable
import com.intellij.lang.qml.psi.impl.QmlElementDeclarationImpl
import com.intellij.lang.refactoring.RefactoringSupportProvider
import com.intellij.openapi.util.Condition
import com.intellij.psi.PsiNamedElement
import com.intellij.psi.search.LocalSearchScope
import com.intellij.refactoring.rename.RenamePsiElementProcessor
import com.intellij.lang.javascript.JSHighlightingHandlersFactory
import com.intellij.lang.javascript.stubs.serializers.JSFileStubSerializer
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.stubs.ObjectStubSerializer
import com.intellij.psi.stubs.StubRegistryExtension
import com.intellij.psi.tree.IElementType
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class QmlExtensionsTest {
  /**
   * Boots the application, writes Main.qml, finds it in the local file system, then opens the
   * project on the folder and returns the file's PSI.
   */
  private fun open(dir: Path, text: String): PsiFile {
    ApplicationImpl.boot()
    val vf = LocalFileSystem.getInstance().findFileByNioFile(Files.writeString(dir.resolve("Main.qml"), text))!!
    return PsiManager.getInstance(ProjectManagerImpl.open(dir)).findFile(vf)!!
  }

  /**
   * Pre-order: the element itself, then each child's subtree in turn, so `all.last()` is the last
   * element of the deepest last branch.
   */
  private fun all(e: PsiElement): List<PsiElement> = listOf(e) + e.children.flatMap(::all)

  @Test
  fun `keyword visitor of the QML highlighting factory marks the words QML makes keywords`(@TempDir dir: Path) {
    val file = open(dir, "import QtQuick 2.15 as Q\nItem {\n readonly property string label: \"a\"\n property var v\n Behavior on width {}\n}")
    val holder = HighlightInfoHolder()
    val visitor = JSHighlightingHandlersFactory.forLanguage(QmlLanguageDialect.getInstance())
      .createKeywordHighlighterVisitor(holder, QmlLanguageDialect.QML)
    // The visitor is applied to every element, not only to leaves, and each keyword found goes
    // into the holder as a highlight.
    all(file).forEach { it.accept(visitor) }
    // Each highlight's range is cut back out of the file text, so the test checks the marked words
    // rather than their offsets.
    val words = (0 until holder.size()).map { holder.get(it).let { i -> file.text.substring(i.startOffset(), i.endOffset()) } }
    // Sorted so the visiting order does not matter; "property" appears twice because two
    // properties are declared, while "import" and type names such as Item or Behavior are not
    // marked.
    assertEquals(listOf("as", "on", "property", "property", "readonly", "string", "var"), words.sorted())
  }

  @Test
  fun `stub registry extension registers the JavaScript file stub serializer for the QML file type`() {
    ApplicationImpl.boot()
    val registered = mutableMapOf<IElementType, ObjectStubSerializer>()
    // Collects what every stub registry extension registers into one map; a later registration for
    // the same element type replaces an earlier one.
    ExtensionPointName<StubRegistryExtension>("com.intellij.stubElementRegistryExtension").extensionList
      .forEach { it.register { type, serializer -> registered[type] = serializer } }
    assertSame(QmlParserDefinition.QML_FILE, (registered[QmlParserDefinition.QML_FILE] as JSFileStubSerializer).type)
  }

  @Test
  fun `ids and implicit properties are found and renamed in their file, behind the refactoring gate and the veto`(@TempDir dir: Path) {
    // One id is used qualified (`root.count`) and one is declared in a nested Rectangle (`box`),
    // and `a` is declared inside a function, so each case below has a target.
    val file = open(dir, "Item {\n id: root\n property int count: 1\n width: count\n onClicked: function() { var a = 1 }\n" +
                         " Rectangle {\n  id: box\n  height: root.count + box.count\n }\n}")
    val all = all(file)
    val qml = QmlLanguageDialect.getInstance()
    // Rename is available for the last element of the pre-order walk.
    assertTrue(LanguageExtension<RefactoringSupportProvider>("com.intellij.lang.refactoringSupport").forLanguage(qml).isAvailable(all.last()))
    // an id: its declaration and the qualifier of root.count
    val id = all.filterIsInstance<JSVariable>().single { it.name == "root" }
    // `single()` requires exactly one find-usages factory to be registered.
    val factory = ExtensionPointName<FindUsagesHandlerFactory>("com.intellij.findUsagesHandlerFactory").extensionList.single()
    val found = mutableListOf<String>()
    // The processor records the parent text of each usage and returns true so that the search goes
    // on.
    factory.createFindUsagesHandler(id, false)!!.processElementUsages(id, { found += it.element.parent.text; true }, FindUsagesOptions())
    assertEquals(listOf("root", "root.count"), found)
    // The element declaration itself gets no find-usages handler.
    assertNull(factory.createFindUsagesHandler(all[1], false))
    // an implicit property: its name, the plain use inside its element and the one after its element's id, not box.count
    val count = (all[1] as QmlElementDeclarationImpl).properties!!.map { it.element }.single { (it as PsiNamedElement).name == "count" }
    val processor = RenamePsiElementProcessor.forElement(count)!!
    val renames = mutableMapOf<com.intellij.psi.PsiElement, String>()
    // Fills the map with the related elements to rename; applying each entry then renames the
    // declaration and its uses together.
    processor.prepareRenaming(count, "total", renames)
    renames.forEach { (element, name) -> (element as PsiNamedElement).setName(name) }
    assertTrue(file.text.contains("property int total: 1\n width: total\n"), file.text)
    // `box.count` names the Rectangle's member, not the outer element's property, so it keeps its
    // name.
    assertTrue(file.text.contains("height: root.total + box.count"), file.text)
    // The rename dialog limits the search to a local scope holding only this file.
    assertSame(file, (processor.createRenameDialog(file.project, count, null, null).refactoringScope as LocalSearchScope).scope.single())
    // the veto spares ids and implicit properties and what is inside a function, not an element declaration
    val veto = ExtensionPointName<Condition<PsiElement>>("com.intellij.vetoRenameCondition").extensionList.single()
    // True means the rename is vetoed; of the four, only the element declaration is.
    assertEquals(listOf(false, false, false, true),
                 listOf(id, count, all.filterIsInstance<JSVariable>().single { it.name == "a" }, all[1]).map(veto::value))
  }

  @Test
  fun `structure view lists the nested object declarations as type and id`(@TempDir dir: Path) {
    // Nested elements with and without ids, so the labels show both forms.
    val file = open(dir, "Item {\n id: root\n Rectangle {\n  id: box\n  Text {}\n }\n Column {}\n}")
    val builder = LanguageExtension<PsiStructureViewFactory>("com.intellij.lang.psiStructureViewFactory")
      .forLanguage(QmlLanguageDialect.getInstance()).getStructureViewBuilder(file) as TreeBasedStructureViewBuilder
    // A label is the presentable text followed by the children's labels in parentheses, so a leaf
    // ends in "()".
    fun label(e: StructureViewTreeElement): String =
      e.presentation.presentableText + e.children.joinToString(",", "(", ")") { label(it) }
    // The model's root has the file's top element as its single child; labels read "type: id", or
    // just the type when there is no id.
    assertEquals("Item: root(Rectangle: box(Text()),Column())", label(builder.createStructureViewModel(null).root.children.single()))
  }
}
