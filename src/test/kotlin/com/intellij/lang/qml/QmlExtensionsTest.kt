package com.intellij.lang.qml

import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder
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
  private fun open(dir: Path, text: String): PsiFile {
    ApplicationImpl.boot()
    val vf = LocalFileSystem.getInstance().findFileByNioFile(Files.writeString(dir.resolve("Main.qml"), text))!!
    return PsiManager.getInstance(ProjectManagerImpl.open(dir)).findFile(vf)!!
  }

  private fun all(e: PsiElement): List<PsiElement> = listOf(e) + e.children.flatMap(::all)

  @Test
  fun `keyword visitor of the QML highlighting factory marks the words QML makes keywords`(@TempDir dir: Path) {
    val file = open(dir, "import QtQuick 2.15 as Q\nItem {\n readonly property string label: \"a\"\n property var v\n Behavior on width {}\n}")
    val holder = HighlightInfoHolder()
    val visitor = JSHighlightingHandlersFactory.forLanguage(QmlLanguageDialect.getInstance())
      .createKeywordHighlighterVisitor(holder, QmlLanguageDialect.QML)
    all(file).forEach { it.accept(visitor) }
    val words = (0 until holder.size()).map { holder.get(it).let { i -> file.text.substring(i.startOffset(), i.endOffset()) } }
    assertEquals(listOf("as", "on", "property", "property", "readonly", "string", "var"), words.sorted())
  }

  @Test
  fun `stub registry extension registers the JavaScript file stub serializer for the QML file type`() {
    ApplicationImpl.boot()
    val registered = mutableMapOf<IElementType, ObjectStubSerializer>()
    ExtensionPointName<StubRegistryExtension>("com.intellij.stubElementRegistryExtension").extensionList
      .forEach { it.register { type, serializer -> registered[type] = serializer } }
    assertSame(QmlParserDefinition.QML_FILE, (registered[QmlParserDefinition.QML_FILE] as JSFileStubSerializer).type)
  }
}
