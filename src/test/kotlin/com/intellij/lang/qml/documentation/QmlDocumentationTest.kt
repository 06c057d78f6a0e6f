/*
 * Checks the HTML that QML documentation produces for a fixed source by writing it as Main.qml
 * into a fresh temporary project and asking the one registered PSI documentation target provider
 * for a target and its content. Elements are found by the first occurrence of a word in the text,
 * and each test parses its own copy. The first test covers a block doc comment with Qt markup, the
 * target's location text and a pointer round trip. The second covers a line comment before a
 * binding, an empty comment and a function's signature.
 */
package com.intellij.lang.qml.documentation

import com.intellij.lang.javascript.psi.impl.JSFunctionImpl
import com.intellij.lang.javascript.psi.ecma6.impl.JSLocalImplicitElementImpl
import com.intellij.lang.qml.psi.impl.QmlElementDeclarationImpl
import com.intellij.lang.qml.psi.impl.QmlElementReferenceExpressionImpl
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.platform.backend.documentation.PsiDocumentationTargetProvider
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.ResolveState
import com.intellij.psi.util.PsiTreeUtil
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class QmlDocumentationTest {
  private val text = """
    Item {
      id: root
      /*!
    The number of \note items shown \sa width
    on screen
    at once
      */
      property int count: 1
      //
      property int size: 2
      // twice the count
      width: count * 2
      function add(a, b) { return a + b }
    }
  """.trimIndent()

  /**
   * The application must be booted before a project can be opened. The !! calls fail the test when
   * the file system or PSI does not yield the written file.
   */
  private fun parse(dir: Path): PsiFile {
    ApplicationImpl.boot()
    val project = ProjectManagerImpl.open(dir)
    val vf = LocalFileSystem.getInstance().findFileByNioFile(Files.writeString(dir.resolve("Main.qml"), text))!!
    return PsiManager.getInstance(project).findFile(vf)!!
  }

  /** Documentation as the host asks for it: the registered target provider's target for the element and the one at the caret. */
  private fun doc(element: PsiElement, original: PsiElement): String? {
    // single() fails when there are no providers or more than one, so the test always reaches
    // exactly one provider.
    val provider = ExtensionPointName.create<PsiDocumentationTargetProvider>("com.intellij.platform.backend.documentation.psiTargetProvider")
      .extensionList.single()
    // The !! fails the test when the provider gives no target for the element, while a target
    // without content yields null.
    return provider.documentationTarget(element, original)!!.computeDocumentation()?.content?.html
  }

  /**
   * Gives the leaf at the start of the first match, so each word must be unique enough: "count: 1"
   * reaches the declaration and not the use in "count * 2".
   */
  private fun PsiFile.at(word: String): PsiElement = findElementAt(this.text.indexOf(word))!!

  @Test
  fun `the comment before the enclosing property rendered with its Qt markup, then the definition without location`(@TempDir dir: Path) {
    val file = parse(dir)
    // The leaf is the property's name token; its parent is the reference expression that the
    // documentation is asked for.
    val leaf = file.at("count: 1")
    val html = doc(leaf.parent as QmlElementReferenceExpressionImpl, leaf)!!
    // The block text is kept line by line, with the marker words shown in bold and the closing
    // line's indentation kept before the </div>. The definition follows in a separate div.
    assertEquals("<div class='content'><br>The number of <b>note</b> items shown <b>sa</b> width<br>on screen\nat once\n  \n</div>" +
                 "<div class='definition'><pre>count</pre></div>", html)
    // A second target for the same element is used to check the presentation and the pointer.
    val target = ExtensionPointName.create<PsiDocumentationTargetProvider>("com.intellij.platform.backend.documentation.psiTargetProvider")
      .extensionList.single().documentationTarget(leaf.parent, leaf)!!
    // The file name is reported as the location through the presentation, not inside the
    // documentation HTML.
    assertEquals("Main.qml", target.computePresentation().locationText)
    // A target rebuilt from its pointer must render the same HTML.
    assertEquals(html, target.createPointer().dereference()!!.computeDocumentation()!!.content.html)
  }

  @Test
  fun `a binding's comment with the property it uses, an empty comment adds nothing, a function gets its signature`(@TempDir dir: Path) {
    val file = parse(dir)
    val use = file.at("count * 2")
    // The enclosing Item declaration is the scope whose declarations are visible at the use.
    val item = PsiTreeUtil.getParentOfType(use, QmlElementDeclarationImpl::class.java)!!
    val declared = mutableListOf<PsiElement>()
    // Collects every declaration the Item offers to the place of the use. The processor returns
    // true so that the walk goes on past the first match.
    item.processDeclarations({ e, _ -> declared += e; true }, ResolveState.initial(), item.lastChild, use)
    // The implicit element named count is what a reference to count inside the Item stands for.
    val property = declared.single { it is JSLocalImplicitElementImpl && it.name == "count" }
    // With the use as the original element, the line comment above the width binding is shown, not
    // the block comment above the property.
    assertEquals("<div class='content'> twice the count\n</div><div class='definition'><pre>count</pre></div>", doc(property, use))
    val size = file.at("size: 2")
    // size is preceded only by an empty // comment, which adds no content div.
    assertEquals("<div class='definition'><pre>size</pre></div>", doc(size.parent, size))
    val add = file.at("add(")
    // A function's definition shows its keyword, name and parameter list.
    assertEquals("<div class='definition'><pre>function add(a, b)</pre></div>", doc(add.parent as JSFunctionImpl, add))
  }
}
