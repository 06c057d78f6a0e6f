/*
 * Drives the QML project settings page through its Swing components, checking reset, isModified
 * and apply against QmlSettings and QtSettings. The page is the single QmlConfigurable among the
 * project configurable extensions, and its components are collected after createComponent followed
 * by reset. The tool check boxes depend on which tool files exist in the bin folder named in the
 * field. The extra paths are split on ';'. A second test switches the profile in the combo box.
 */
package com.intellij.lang.qml.settings

import com.intellij.lang.qml.QmlBundle
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.ui.ComboBox
import com.intellij.qt.common.settings.QtSettings
import com.intellij.serviceContainer.ComponentManagerImpl
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.awt.Component
import java.awt.Container
import java.nio.file.Files
import java.nio.file.Path
import javax.swing.JCheckBox
import javax.swing.JEditorPane
import javax.swing.JTextField

class QmlConfigurableTest {
  private fun page(project: Project) =
    (project as ComponentManagerImpl).getExtensions("com.intellij.projectConfigurable").filterIsInstance<QmlConfigurable>().single()

  /**
   * reset after createComponent fills the fields from the settings, so the lists returned describe
   * the stored state.
   */
  private fun components(page: QmlConfigurable): List<Component> {
    val all = mutableListOf<Component>()
    fun walk(c: Component) { all += c; (c as? Container)?.components?.forEach(::walk) }
    walk(page.createComponent())
    page.reset()
    return all
  }

  @Test
  fun `the QML page resets from, compares with and applies to the QML and Qt settings`(@TempDir dir: Path) {
    ApplicationImpl.boot()
    val project = ProjectManagerImpl.open(dir)
    val qt = QtSettings.getInstance(project)
    val settings = QmlSettings.getInstance(project)
    val bin = Files.createDirectories(dir.resolve("bin"))
    // An empty file is enough for the page to treat the tool as present.
    Files.createFile(bin.resolve("qmlformat"))
    val otherBin = Files.createDirectories(dir.resolve("other"))
    Files.createFile(otherBin.resolve("qmlls"))
    qt.setQtBinPath("", bin.toString())

    val page = page(project)
    assertEquals("QML", page.displayName)
    val all = components(page)
    fun box(key: String) = all.filterIsInstance<JCheckBox>().single { it.text == QmlBundle.message(key) }
    val qmlformat = box("configurable.qml.enable.qmlformat.settings")
    val lsp = box("configurable.qml.enable.qml.language.server")
    // Text fields come in tree-walk order. The first is skipped, the second holds the Qt bin path
    // and the third the extra QML paths.
    val (_, binField, extraField) = all.filterIsInstance<JTextField>()
    // only the tools found in the Qt bin folder can be switched on
    assertEquals(listOf(true, false), listOf(qmlformat.isEnabled, lsp.isEnabled))
    assertFalse(page.isModified)

    qmlformat.isSelected = true
    binField.text = otherBin.toString()
    // Two entries separated by ';': a missing folder and the temp dir itself.
    extraField.replaceSelection("${dir.resolve("missing")};$dir")
    // The enabled state follows the edited bin field before apply: other holds only qmlls.
    assertEquals(listOf(false, true), listOf(qmlformat.isEnabled, lsp.isEnabled))
    assertTrue(page.isModified)
    page.apply()
    assertFalse(page.isModified)
    assertTrue(settings.getQmlFormatEnabled(""))
    assertEquals(otherBin.toString(), qt.getCustomQtBinPath(""))
    // The missing folder is stored along with the existing one.
    assertEquals(listOf(dir.resolve("missing").toString(), dir.toString()), settings.getExtraQmlPaths(""))
    // The comment pane instead reports the invalid path.
    assertTrue(all.filterIsInstance<JEditorPane>().any { QmlBundle.message("configurable.qml.extra.paths.comment.invalid.paths") in it.text })

    // A change made outside the page makes it differ from the settings until reset reads them
    // back.
    settings.setLSPEnabled("", true)
    assertTrue(page.isModified)
    page.reset()
    assertTrue(lsp.isSelected)
    assertFalse(page.isModified)
  }

  @Test
  fun `switching the profile keeps each profile's extra paths`(@TempDir dir: Path) {
    ApplicationImpl.boot()
    val project = ProjectManagerImpl.open(dir)
    val settings = QmlSettings.getInstance(project)
    settings.setExtraQmlPaths("Debug", listOf("/d"))
    settings.setExtraQmlPaths("Release", listOf())
    QtSettings.getInstance(project).setCurrentProfile("Debug")
    val page = page(project)
    // Switching to Release shows that profile's values and is not itself a modification.
    components(page).filterIsInstance<ComboBox<String>>().single().item = "Release"
    assertFalse(page.isModified)
    page.apply()
    // apply wrote neither profile's paths over the other's.
    assertEquals(listOf(listOf("/d"), listOf()), listOf(settings.getExtraQmlPaths("Debug"), settings.getExtraQmlPaths("Release")))
  }
}
