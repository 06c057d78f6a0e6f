/*
 * Runs the built-in QML formatter through CodeStyleManager.reformat on a Main.qml in a fresh
 * temporary project and compares the document text afterwards. An optional configure step changes
 * the file's code style settings before reformatting. The cases cover the default spacing and
 * indent rules, JavaScript code style options driving the QML rules, and the QML code style page
 * writing its check boxes back to those options.
 */
package com.intellij.lang.qml.formatter

import com.intellij.lang.javascript.formatter.JSCodeStyleSettings
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.codeStyle.CodeStyle
import com.intellij.psi.codeStyle.CodeStyleManager
import com.intellij.psi.codeStyle.CodeStyleSettingsProvider
import java.awt.Component
import java.awt.Container
import javax.swing.JCheckBox
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class QmlFormatterTest {
  /**
   * configure runs after the PSI file exists and before reformat, so changes to its settings take
   * effect.
   */
  private fun reformat(dir: Path, text: String, configure: (PsiFile) -> Unit = {}): String {
    ApplicationImpl.boot()
    val project = ProjectManagerImpl.open(dir)
    val vf = LocalFileSystem.getInstance().findFileByNioFile(Files.writeString(dir.resolve("Main.qml"), text))!!
    val file = PsiManager.getInstance(project).findFile(vf)!!
    configure(file)
    CodeStyleManager.getInstance(project).reformat(file)
    // The result is read from the document that reformat edited, not from the file on disk.
    return FileDocumentManager.getInstance().getDocument(vf)!!.text
  }

  @Test
  fun `reformat applies the QML spacing and indent rules`(@TempDir dir: Path) {
    val out = reformat(dir, """
      import  QtQuick  2.15
      Item{
      id:root
        property int count :1+2
      Rectangle
      {width:root.count}
        function f(a){ return a }
      onX:{ x=1 }
        height:
      root.count
        width:
          1 +
            2
      }
    """.trimIndent())
    // A blank line follows the imports and precedes the function, and braces join the preceding
    // line. A value on the line after a colon gets eight more columns than the members. In the
    // width binding, the first operand line stays at member indent and only "2" is continued.
    assertEquals("""
      import QtQuick 2.15

      Item {
          id: root
          property int count: 1 + 2
          Rectangle {
              width: root.count
          }

          function f(a) {
              return a
          }
          onX: {
              x = 1
          }
          height:
                  root.count
          width:
          1 +
                  2
      }
    """.trimIndent(), out)
  }

  @Test
  fun `the JavaScript code style settings of the project steer the QML rules`(@TempDir dir: Path) {
    val out = reformat(dir, "Item{id:root}") { file ->
      val js = CodeStyle.getSettings(file).getCustomSettings(JSCodeStyleSettings::class.java)
      // Space before the colon, none after it and none before the brace turn "Item{id:root}" into
      // "Item{\n    id :root\n}".
      js.SPACE_BEFORE_PROPERTY_COLON = true
      js.SPACE_AFTER_PROPERTY_COLON = false
      js.SPACE_BEFORE_CLASS_LBRACE = false
    }
    assertEquals("Item{\n    id :root\n}", out)
  }

  @Test
  fun `the QML code style page applies its check boxes to the settings the formatter uses`(@TempDir dir: Path) {
    val out = reformat(dir, "Item{id:root}") { file ->
      val settings = CodeStyle.getSettings(file)
      // The settings provider is chosen by the QML file's language.
      val provider = CodeStyleSettingsProvider.EXTENSION_POINT_NAME.extensionList.single { it.language == file.language }
      val page = provider.createConfigurable(settings, settings.clone())
      assertEquals("QML", page.displayName)
      val boxes = mutableListOf<JCheckBox>()
      // Recursively collects every check box. The boxes are labelled with the option field names.
      fun walk(c: Component) { if (c is JCheckBox) boxes += c; (c as? Container)?.components?.forEach(::walk) }
      walk(page.createComponent())
      val beforeColon = boxes.single { it.text == "SPACE_BEFORE_PROPERTY_COLON" }
      assertFalse(beforeColon.isSelected)
      // A freshly built page matches the settings, and toggling a box marks it modified until
      // apply.
      assertFalse(page.isModified)
      beforeColon.isSelected = true
      assertTrue(page.isModified)
      page.apply()
      assertFalse(page.isModified)
      // Changing the option directly and calling reset shows that the page reads its state back
      // from the settings.
      settings.getCustomSettings(JSCodeStyleSettings::class.java).SPACE_AFTER_PROPERTY_COLON = false
      page.reset()
      assertFalse(boxes.single { it.text == "SPACE_AFTER_PROPERTY_COLON" }.isSelected)
    }
    // The checked box added the space before the colon, the direct change removed the space after
    // it, and the brace spacing kept its default.
    assertEquals("Item {\n    id :root\n}", out)
  }
}
