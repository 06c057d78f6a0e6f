/*
 * Boots the application and checks two JavaScript cloud completion extensions that are found
 * through their extension points. The experiment connector's connect returns a release config and
 * an EAP config. The single AIImportFixer must pass the file, the current ranges of the suggestion
 * markers and an equivalent ImportContext on to JSDialectImportFixer, whose recorded invocations
 * are then read back.
 */
package com.intellij.ml.llm.javascript.completion.cloud

import com.intellij.ml.inline.completion.features.autoimport.ImportFixer
import com.intellij.ml.inline.completion.js.utils.JSDialectImportFixer
import com.intellij.ml.llm.completion.cloud.experiments.AIExperimentConnector
import com.intellij.ml.llm.completion.cloud.experiments.CommonExperiments.*
import com.intellij.ml.llm.core.diff.AIImportFixer
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.RangeMarker
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiManager
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class JSExperimentConnectorTest {
  @TempDir lateinit var dir: Path

  @Test
  fun rolloutEnrollsReleaseUsersAndNamesEapGroups() {
    ApplicationImpl.boot()
    // single() fails unless exactly one connector is registered.
    val (release, eap) = AIExperimentConnector.EP_NAME.extensionList.single().connect("JavaScript")
    // Release users are all enrolled, with a fraction of 1.0, in the control and text completion
    // groups. EAP users get JetDisabledFilters in place of TextCompletionOn.
    assertEquals(listOf(false, "2025.1", true, 1.0, listOf(CloudControl, TextCompletionOn), "JavaScript"),
                 listOf(release.eap, release.version, release.enabled, release.userFraction, release.groups, release.languageId))
    assertEquals(listOf(true, listOf(CloudControl, JetDisabledFilters)), listOf(eap.eap, eap.groups))
  }

  @Test
  fun autoImportRunsOnCurrentSuggestionRanges() {
    ApplicationImpl.boot()
    val project = ProjectManagerImpl.open(dir)
    val file = PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByNioFile(Files.writeString(dir.resolve("a.ts"), "foo()"))!!)!!
    val document = DocumentImpl("foo()")
    // A minimal editor that supplies only the document and the project.
    val editor = object : UserDataHolderBase(), Editor {
      override fun getDocument() = document
      override fun getProject() = project
    }
    // The marker reads range each time it is asked, so the reassignment below must be what runs
    // through: 2..5, not the 0..3 it held when the marker was made.
    var range = TextRange(0, 3)
    val marker = object : RangeMarker { override fun getTextRange() = range }
    range = TextRange(2, 5)
    AIImportFixer.EP_NAME.extensionList.single().runAutoImport(file, editor, listOf(marker), AIImportFixer.AIImportContext("Insert", "group"))
    val (fixedFile, ranges, context) = JSDialectImportFixer.invocations.last()
    assertSame(file, fixedFile)
    assertEquals(listOf(TextRange(2, 5)), ranges)
    // The AIImportContext values arrive unchanged in an ImportContext.
    assertEquals(ImportFixer.ImportContext("Insert", "group"), context)
  }
}
