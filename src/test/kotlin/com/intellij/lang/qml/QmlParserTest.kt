package com.intellij.lang.qml

import com.intellij.lang.qml.psi.impl.QmlElementDeclarationImpl
import com.intellij.lang.qml.psi.impl.QmlImportDeclarationImpl
import com.intellij.lang.qml.psi.impl.QmlPropertyDeclarationImpl
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiErrorElement
import com.intellij.psi.PsiManager
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class QmlParserTest {
  private fun parse(dir: Path, text: String): List<PsiElement> {
    ApplicationImpl.boot()
    val project = ProjectManagerImpl.open(dir)
    val vf = LocalFileSystem.getInstance().findFileByNioFile(Files.writeString(dir.resolve("Main.qml"), text))!!
    val file = PsiManager.getInstance(project).findFile(vf)!!
    val all = mutableListOf<PsiElement>()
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
    assertTrue(all.none { it is PsiErrorElement }, all.filterIsInstance<PsiErrorElement>().joinToString { it.text })
    val imports = all.filterIsInstance<QmlImportDeclarationImpl>()
    assertEquals(2, imports.size)
    assertEquals(QmlElementTypes.QML_IMPORT_DECLARATION, imports[0].node.elementType)
    val elements = all.filterIsInstance<QmlElementDeclarationImpl>()
    assertEquals(listOf("Item", "Rectangle"), elements.map { it.node.firstChildNode.text })
    val props = all.filterIsInstance<QmlPropertyDeclarationImpl>()
    assertEquals(2, props.size)
  }

  @Test
  fun `bad input gives an error element`(@TempDir dir: Path) {
    val all = parse(dir, "Item { property int : }")
    assertTrue(all.any { it is PsiErrorElement })
  }
}
