/*
 * Checks QmlSettings, which keeps qmlformat, language server, completion and extra path options
 * per profile name and finds tools by file name in the Qt bin folder. It also checks that its
 * state reloads into a fresh instance and is a snapshot rather than a live view. The second test
 * records the reset and LSP events published on the project message bus, along with the per-import
 * caches those resets clear.
 */
package com.intellij.lang.qml.settings

import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.qt.common.settings.QtSettings
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class QmlSettingsTest {
  private fun project(dir: Path): Project {
    ApplicationImpl.boot()
    return ProjectManagerImpl.open(dir)
  }

  @Test
  fun `settings are kept per profile, tools are looked up in the Qt bin folder and the state round-trips`(@TempDir dir: Path) {
    val project = project(dir)
    val qt = QtSettings.getInstance(project)
    val settings = QmlSettings.getInstance(project)
    val bin = Files.createDirectories(dir.resolve("bin"))
    qt.setQtBinPath("", bin.toString())
    settings.setQmlFormatEnabled("", true)
    settings.setLSPEnabled("", true)
    settings.setLSPCompletionEnabled("other", true)
    settings.setExtraQmlPaths("other", listOf("/a", "/b"))
    // Enabled is not enough: the qmlformat file does not exist yet, and the server path is ""
    // while qmlls is missing.
    assertFalse(settings.isQmlFormatEnabledAndExists(""))
    assertEquals("", settings.findQmlLanguageServerPath())
    Files.createFile(bin.resolve("qmlformat"))
    Files.createFile(bin.resolve("qmlls"))
    assertTrue(settings.isQmlFormatEnabledAndExists(""))
    assertTrue(settings.isQmlLSEnabledAndExists(""))
    // The server path is the bin folder plus "/qmlls".
    assertEquals("$bin/qmlls", settings.findQmlLanguageServerPath())
    // The "other" profile never enabled qmlformat, so the existing file does not matter.
    assertFalse(settings.isQmlFormatEnabledAndExists("other"))
    // The "" profile sees only its own values: completion and extra paths were set for "other".
    assertEquals(listOf(false, true, listOf<String>()), listOf(settings.getLSPCompletionEnabled(""), settings.getLSPEnabled(""), settings.getExtraQmlPaths("")))

    // A new instance loaded from the saved state reports the same per-profile values.
    val loaded = QmlSettings(project)
    loaded.loadState(settings.state!!)
    assertEquals(listOf(true, false, true, listOf("/a", "/b")),
                 listOf(loaded.getQmlFormatEnabled(""), loaded.getQmlFormatEnabled("other"), loaded.getLSPCompletionEnabled("other"), loaded.getExtraQmlPaths("other")))
  }

  @Test
  fun `profile and QML path changes clear the import caches and publish the reset, LSP changes only for the current profile`(@TempDir dir: Path) {
    val project = project(dir)
    val qt = QtSettings.getInstance(project)
    val settings = QmlSettings.getInstance(project)
    val events = mutableListOf<String>()
    project.messageBus.connect().subscribe(QmlSettingsListener.TOPIC, object : QmlSettingsListener {
      override fun onResetImports() { events += "reset" }
      override fun onLSPEnabledChanged(enabled: Boolean) { events += "lsp $enabled" }
    })
    // Either cache still holding an entry for the import counts as cached.
    fun cached() = settings.getComponents("QtQuick") != null || settings.getTypesCache("QtQuick") != null
    fun fill() { settings.putComponents("QtQuick", hashMapOf()); settings.putTypesCache("QtQuick", hashMapOf()) }

    fill()
    // A profile change clears both caches and publishes a reset.
    qt.setCurrentProfile("Debug")
    assertFalse(cached())
    fill()
    qt.setQmlPath("Debug", "/qt/qml")
    assertFalse(cached())
    fill()
    // Setting the same paths twice publishes a single reset, even though Release is not the
    // current profile.
    settings.setExtraQmlPaths("Release", listOf("/x"))
    settings.setExtraQmlPaths("Release", listOf("/x"))
    assertFalse(cached())
    // LSP events are published only for the current profile Debug, and only once for a repeated
    // value.
    settings.setLSPEnabled("Release", true)
    settings.setLSPEnabled("Debug", true)
    settings.setLSPEnabled("Debug", true)
    assertEquals(listOf("reset", "reset", "reset", "lsp true"), events)
  }

  @Test
  fun `a saved state keeps its values when the settings change later`(@TempDir dir: Path) {
    val settings = QmlSettings.getInstance(project(dir))
    settings.setLSPEnabled("", true)
    // The saved state keeps true after the later change, so loadState restores it.
    val saved = settings.state!!
    settings.setLSPEnabled("", false)
    settings.loadState(saved)
    assertTrue(settings.getLSPEnabled(""))
  }
}
