/*
 * Tests the QML parser and the declarations its PSI offers for scope processing. The `parse`
 * helper writes the text to Main.qml, opens a project on the folder and returns every PSI element
 * in pre-order. The tests count and pick elements from that list. They check imports, element and
 * property declarations, enums, inline components, grouped bindings, signals and JavaScript
 * function bodies. They also check that a property declares its change handler, and that bad input
 * yields error elements with the expected message.
 */
package com.intellij.lang.qml

import com.intellij.lang.qml.psi.impl.QmlElementDeclarationImpl
import com.intellij.lang.qml.psi.impl.QmlImportDeclarationImpl
import com.intellij.lang.qml.psi.impl.QmlPropertyDeclarationImpl
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.lang.javascript.psi.JSBlockStatement
import com.intellij.lang.javascript.psi.impl.JSFunctionImpl
import com.intellij.lang.qml.psi.impl.QmlElementReferenceExpressionImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiNamedElement
import com.intellij.psi.ResolveState
import com.intellij.psi.scope.PsiScopeProcessor
import com.intellij.psi.PsiErrorElement
import com.intellij.psi.PsiManager
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class QmlParserTest {
  /**
   * Each call boots the application and opens a project on the given folder, then returns the
   * parsed file's elements.
   */
  private fun parse(dir: Path, text: String): List<PsiElement> {
    ApplicationImpl.boot()
    val project = ProjectManagerImpl.open(dir)
    val vf = LocalFileSystem.getInstance().findFileByNioFile(Files.writeString(dir.resolve("Main.qml"), text))!!
    val file = PsiManager.getInstance(project).findFile(vf)!!
    val all = mutableListOf<PsiElement>()
    // Adds each element before its children, so the file comes first and nested elements follow
    // their parents.
    fun walk(e: PsiElement) { all += e; e.children.forEach(::walk) }
    walk(file)
    return all
  }

  @Test
  fun `QML file parses into element, import and property PSI`(@TempDir dir: Path) {
    val all = parse(dir, """
      import QtQuick 2.15 as Q
      import "dir"
      Item {
        id: root
        property int count: 1
        readonly property string label: "a"
        signal clicked(int x)
        anchors.fill: parent
        function add(a, b) { var s = a + b; return s }
        Rectangle { width: root.count }
      }
    """.trimIndent())
    // The failure message lists the text of each error element, so a parse failure shows where it
    // stopped.
    assertTrue(all.none { it is PsiErrorElement }, all.filterIsInstance<PsiErrorElement>().joinToString { it.text })
    val imports = all.filterIsInstance<QmlImportDeclarationImpl>()
    assertEquals(2, imports.size)
    assertEquals(QmlElementTypes.QML_IMPORT_DECLARATION, imports[0].node.elementType)
    val elements = all.filterIsInstance<QmlElementDeclarationImpl>()
    // The first child node of an element declaration is its type name.
    assertEquals(listOf("Item", "Rectangle"), elements.map { it.node.firstChildNode.text })
    val props = all.filterIsInstance<QmlPropertyDeclarationImpl>()
    // Only `count` and `label` are property declarations; `id`, `signal` and `anchors.fill` make
    // other nodes.
    assertEquals(2, props.size)
    assertEquals(QmlElementTypes.QML_PROPERTY_DECLARATION, props[0].node.elementType)
    // JavaScript sub-parsers inside the function, QML ones again after it
    val function = all.filterIsInstance<JSFunctionImpl>().single { it.text.startsWith("function") }
    // The function's direct children are parsed as JavaScript, with no QML reference expressions.
    assertTrue(function.children.none { it.node.elementType == QmlElementTypes.QML_ELEMENT_REFERENCE_EXPRESSION })
    val width = all.filterIsInstance<QmlElementReferenceExpressionImpl>().single { it.text == "root.count" }
    // The `root.count` reference sits three levels below the Rectangle, which shows the parser is
    // back to QML after the function.
    assertEquals(elements[1], width.parent.parent.parent)
  }

  @Test
  fun `property declares its on-changed handler, the element its properties and ancestor ids`(@TempDir dir: Path) {
    val all = parse(dir, "Item {\n id: root\n property int count: 1\n Text { property int size: 2; text: count }\n}")
    val names = mutableListOf<String>()
    // Collects the name of each named element it is given and returns true so that processing goes
    // on.
    val processor = PsiScopeProcessor { element, _ -> (element as? PsiNamedElement)?.name?.let { names += it }; true }
    // The place is the last reference in the file, the `count` inside Text.
    val place = all.filterIsInstance<QmlElementReferenceExpressionImpl>().last()
    // The first property declaration is `count`, and it must offer `onCountChanged` besides
    // itself.
    all.filterIsInstance<QmlPropertyDeclarationImpl>().first().processDeclarations(processor, ResolveState.initial(), null, place)
    assertTrue("onCountChanged" in names, names.toString())
    names.clear()
    val text = all.filterIsInstance<QmlElementDeclarationImpl>().last()
    // The last element declaration is Text; passing its last child as the last parent processes it
    // as a walk up from inside it would.
    text.processDeclarations(processor, ResolveState.initial(), text.lastChild, place)
    // the element's own property and its handler, and the id of its ancestor
    assertTrue(names.containsAll(listOf("size", "onSizeChanged", "root")), names.toString())
  }

  @Test
  fun `pragma, JavaScript import, enum, inline component, grouped bindings and Behavior on parse without errors`(@TempDir dir: Path) {
    val all = parse(dir, "pragma Singleton\nimport \"lib.js\" as Lib\nItem {\n default property Item content\n required property int req\n" +
                         " enum Mode { Fast, Slow }\n component MyButton: Rectangle { property int n: 1 }\n font { pixelSize: 3; bold: true }\n" +
                         " font.family: \"x\"\n Behavior on x { NumberAnimation {} }\n states: [ State { name: \"a\" } ]\n}")
    assertTrue(all.none { it is PsiErrorElement }, all.filterIsInstance<PsiErrorElement>().joinToString { it.errorDescription })
    // The enum parses into one enum declaration node.
    assertEquals(1, all.count { it.node.elementType == QmlElementTypes.QML_ENUM_DECLARATION })
    // The three property declarations are `content`, `req` and the `n` inside the inline
    // component.
    assertEquals(3, all.count { it.node.elementType == QmlElementTypes.QML_PROPERTY_DECLARATION })
    // The inline component begins with the word `component`, and the grouped binding `font { ...
    // }` is an element declaration too; both lists are sorted, so order does not count.
    assertEquals(listOf("Item", "component", "font", "Behavior", "NumberAnimation", "State").sorted(),
                 all.filterIsInstance<QmlElementDeclarationImpl>().map { it.node.firstChildNode.text }.sorted())
  }

  @Test
  fun `a signal without parameters holds its name`(@TempDir dir: Path) {
    // A signal without parentheses still gives one function node, named after the signal.
    assertEquals("done", parse(dir, "Item {\n signal done\n}").filterIsInstance<JSFunctionImpl>().single().name)
  }

  @Test
  fun `bad input gives an error element`(@TempDir dir: Path) {
    // The property has a type but no name, which must give at least one error element.
    val all = parse(dir, "Item { property int : }")
    assertTrue(all.any { it is PsiErrorElement })
  }

  @Test
  fun `a dot without a name before the closing brace is an error and the brace closes the block`(@TempDir dir: Path) {
    val all = parse(dir, "Item {\n width: root.\n}")
    // Exactly one error, with the message key for a missing name after the dot.
    assertEquals(listOf("javascript.parser.message.expected.name"), all.filterIsInstance<PsiErrorElement>().map { it.errorDescription })
    // The closing brace still ends the block, so the missing name does not swallow the rest of the
    // file.
    assertEquals("}", all.single { it is JSBlockStatement }.lastChild.text)
  }
}
