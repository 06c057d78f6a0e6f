/*
 * Exercises the external qmlformat processor against a real qmlformat, with the Qt bin folder set
 * to /usr/lib/qt6/bin for the "" profile. qmlFile boots the application, opens a project in the
 * temp dir, applies the settings and then creates Main.qml. Formatting is applied asynchronously,
 * so tests poll the document for up to 20 seconds. The tests cover range-limited edits, edits
 * typed while qmlformat runs, the pure replacement computation, failure and disabled cases,
 * re-indent routing and the status bar contributor and its modification tracker.
 */
package com.intellij.lang.qml.formatter

import com.intellij.codeInsight.editorActions.DefaultTypingActionsExtension
import com.intellij.lang.qml.settings.QmlSettings
import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.notification.Notifications
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.codeStyle.ExternalFormatProcessor
import com.intellij.psi.codeStyle.modifier.CodeStyleSettingsModifier
import com.intellij.psi.codeStyle.modifier.TransientCodeStyleSettings
import com.intellij.qt.common.settings.QtSettings
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.awt.Toolkit
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.swing.SwingUtilities

/** Runs the qmlformat that .ci/run installs from Debian's packages. */
class QmlFormatProcessorTest {
  /**
   * Only the height and x lines carry a doubled space after the colon. The width line is the same
   * in both texts, so exactly two lines differ.
   */
  private val unformatted = "import QtQuick\n\nItem {\n    height:  5\n    width: 10\n    x:  20\n}\n"
  private val formatted = "import QtQuick\n\nItem {\n    height: 5\n    width: 10\n    x: 20\n}\n"

  /**
   * Settings are written for the "" profile before the file is created, so the processor sees them
   * on first use.
   */
  private fun qmlFile(dir: Path, text: String, qmlformat: Boolean = true): PsiFile {
    ApplicationImpl.boot()
    val project = ProjectManagerImpl.open(dir)
    QtSettings.getInstance(project).setQtBinPath("", "/usr/lib/qt6/bin")
    QmlSettings.getInstance(project).setQmlFormatEnabled("", qmlformat)
    val vf = LocalFileSystem.getInstance().findFileByNioFile(Files.writeString(dir.resolve("Main.qml"), text))!!
    return PsiManager.getInstance(project).findFile(vf)!!
  }

  private fun document(file: PsiFile): Document = FileDocumentManager.getInstance().getDocument(file.virtualFile)!!

  /**
   * Polls every 50 ms until the text differs from old or 20 seconds pass. It returns the text
   * either way, so a timeout shows up as a failed equality with the stale text.
   */
  private fun awaitChange(document: Document, old: String): String {
    val end = System.currentTimeMillis() + 20_000
    while (document.text == old && System.currentTimeMillis() < end) Thread.sleep(50)
    return document.text
  }

  @Test
  fun `qmlformat replaces only the changed lines inside the range`(@TempDir dir: Path) {
    val file = qmlFile(dir, unformatted)
    val processor = ExternalFormatProcessor.activeExternalFormatProcessor(file)!!
    assertEquals(QmlFormatProcessor.QML_FORMAT_ID, processor.id)
    val start = unformatted.indexOf("height")
    // The range covers only the word height. A null result means the edit is applied later, and
    // only the height line, which the range touches, changes.
    assertNull(processor.format(file, TextRange(start, start + 6), true, true, true, -1))
    assertEquals(unformatted.replace("height:  5", "height: 5"), awaitChange(document(file), unformatted))
  }

  @Test
  fun `text typed while qmlformat runs is kept`(@TempDir dir: Path) {
    val file = qmlFile(dir, unformatted)
    // the event thread waits until qmlformat is done and its edit is queued, then the user types
    val blocked = CountDownLatch(1)
    val release = CountDownLatch(1)
    SwingUtilities.invokeLater { blocked.countDown(); release.await(20, TimeUnit.SECONDS) }
    // Waiting here ensures the event thread is held before format starts.
    blocked.await()
    ExternalFormatProcessor.activeExternalFormatProcessor(file)!!.format(file, TextRange(0, unformatted.length), false, true, true, -1)
    val end = System.currentTimeMillis() + 20_000
    // An event appearing on the system queue means the processor's edit has been posted behind the
    // blocking runnable.
    while (Toolkit.getDefaultToolkit().systemEventQueue.peekEvent() == null && System.currentTimeMillis() < end) Thread.sleep(20)
    // The typing happens from the test thread while the formatted edit is still queued.
    document(file).insertString(0, "// typed\n")
    release.countDown()
    // An empty invokeAndWait returns only after the queued events before it, including the edit,
    // have run.
    SwingUtilities.invokeAndWait {}
    // The typed text survives and the formatting is not applied, because the document changed
    // after qmlformat read it.
    assertEquals("// typed\n$unformatted", document(file).text)
  }

  @Test
  fun `replacements come last first and keep fragments that touch the range`() {
    // Each result pairs a range of the old text with the new text for the changed lines inside it.
    val all = QmlFormatProcessor.getReplacements(unformatted, 0, unformatted.length, formatted)
    // Results come bottom-up (x before height), so applying them in order leaves the earlier
    // offsets valid.
    assertEquals(listOf("    x: 20\n", "    height: 5\n"), all.map { it.second })
    val applied = StringBuilder(unformatted)
    all.forEach { applied.replace(it.first.startOffset, it.first.endOffset, it.second) }
    assertEquals(formatted, applied.toString())
    // an empty range inside the x line keeps it; a range over the unchanged width line keeps nothing
    val x = unformatted.indexOf("x:")
    // An empty range at the start of the x line still touches that line, so its fragment is kept.
    assertEquals(listOf("    x: 20\n"), QmlFormatProcessor.getReplacements(unformatted, x, x, formatted).map { it.second })
    val width = unformatted.indexOf("width")
    // A range inside the unchanged width line selects no changed fragment.
    assertTrue(QmlFormatProcessor.getReplacements(unformatted, width, width + 5, formatted).isEmpty())
  }

  @Test
  fun `a failing qmlformat warns and leaves the document, a disabled one is not active`(@TempDir dir: Path) {
    // The unbalanced braces make qmlformat fail.
    val file = qmlFile(dir, "Item {{{\n")
    val shown = CopyOnWriteArrayList<Notification>()
    file.project.messageBus.connect().subscribe(Notifications.TOPIC, Notifications { shown += it })
    // The range 0..9 is the whole nine-character text.
    ExternalFormatProcessor.activeExternalFormatProcessor(file)!!.format(file, TextRange(0, 9), true, true, true, -1)
    val end = System.currentTimeMillis() + 20_000
    while (shown.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(50)
    // Exactly one notification is expected: a warning in the QmlLang group.
    assertEquals(listOf("QmlLang" to NotificationType.WARNING), shown.map { it.groupId to it.type })
    assertEquals("Item {{{\n", document(file).text)
    QmlSettings.getInstance(file.project).setQmlFormatEnabled("", false)
    // Once qmlformat is switched off, no external processor is active for the file.
    assertNull(ExternalFormatProcessor.activeExternalFormatProcessor(file))
  }

  /**
   * A minimal editor that supplies only the document and the project to the typing extension.
   */
  private fun editor(project: Project, document: Document): Editor = object : UserDataHolderBase(), Editor {
    override fun getDocument() = document
    override fun getProject() = project
  }

  @Test
  fun `re-indent goes through qmlformat while it is on, else through the QML formatting model`(@TempDir dir: Path) {
    val text = "import QtQuick\n\nItem {\n  height:  5\n}\n"
    // qmlformat starts off, so the first re-indent goes through the QML formatting model.
    val file = qmlFile(dir, text, qmlformat = false)
    val editor = editor(file.project, document(file))
    val extension = DefaultTypingActionsExtension.EP_NAME.extensionList.single { it.isSuitableContext(file.project, editor) }
    // Re-indent changes the two-space indent to four and leaves the doubled space after the colon
    // as it is.
    extension.format(file.project, editor, DefaultTypingActionsExtension.INDENT_EACH_LINE, 0, text.length, 0, false, false)
    val indented = "import QtQuick\n\nItem {\n    height:  5\n}\n"
    assertEquals(indented, editor.document.text)
    QmlSettings.getInstance(file.project).setQmlFormatEnabled("", true)
    extension.format(file.project, editor, DefaultTypingActionsExtension.INDENT_EACH_LINE, 0, indented.length, 0, false, false)
    // With qmlformat on, the same action also fixes the spacing. The edit arrives asynchronously,
    // hence awaitChange.
    assertEquals("import QtQuick\n\nItem {\n    height: 5\n}\n", awaitChange(editor.document, indented))
  }

  @Test
  fun `qmlformat status follows the tracker and its action turns it off`(@TempDir dir: Path) {
    val file = qmlFile(dir, unformatted)
    val settings = TransientCodeStyleSettings(file)
    // The modifier chosen is the only one that reports it changed these settings for the file.
    val modifier = CodeStyleSettingsModifier.EP_NAME.extensionList.single { it.modifySettings(settings, file) }
    val tracker = QmlFormatModificationTracker.getInstance()
    // The settings depend only on the tracker, so they are recomputed when its count changes.
    assertEquals(listOf(tracker), settings.dependencies)
    val status = modifier.getStatusBarUiContributor(settings)!!
    assertEquals("`qmlformat`", status.getStatusText(file))
    val count = tracker.modificationCount
    // The disable action is invoked with an empty data context, as a status bar click would invoke
    // it.
    status.createDisableAction(file.project)!!.actionPerformed(AnActionEvent.createEvent(DataContext.EMPTY_CONTEXT, Presentation(), "status bar"))
    assertFalse(QmlSettings.getInstance(file.project).getQmlFormatEnabled(""))
    // Turning qmlformat off raises the tracker's count, which invalidates settings built earlier.
    assertTrue(tracker.modificationCount > count)
    // With qmlformat off, the contributor no longer shows a status text.
    assertNull(status.getStatusText(file))
  }
}
