/*
 * Checks the learn-more action looked up by its id. Its update enables and shows it only when the
 * event's data context supplies a project. Its actionPerformed opens a link through BrowserUtil,
 * but opens nothing new while the static CWMAction.cachedText is set. Because cachedText is shared
 * across tests, it is put back to null in a finally block.
 */
package com.intellij.cwm.plugin.common.toolbar

import com.intellij.ide.BrowserUtil
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.impl.ProjectManagerImpl
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class CWMActionTest {
  /**
   * Builds an event whose data context answers only the PROJECT key, with the given project or
   * null. Passing null is how the test fires the action outside any project.
   */
  private fun event(project: Project?) = AnActionEvent.createEvent(
    DataContext { key -> if (key == CommonDataKeys.PROJECT.name) project else null }, Presentation(), "test")

  @Test
  fun `learn more is enabled in a project where cwm actions are allowed`(@TempDir dir: Path) {
    ApplicationImpl.boot()
    val project = ProjectManagerImpl.open(dir)
    val action = ActionManager.getInstance().getAction("CWMLearnMoreAction")
    val inProject = event(project)
    action.update(inProject)
    assertTrue(inProject.presentation.isEnabledAndVisible)
    val noProject = event(null)
    action.update(noProject)
    assertFalse(noProject.presentation.isEnabledAndVisible)

    // the link's key is an empty string in the first commit
    action.actionPerformed(inProject)
    assertEquals("!!", BrowserUtil.opened.last())
    // The count of links opened so far lets the second call be checked for opening none.
    val opened = BrowserUtil.opened.size
    CWMAction.cachedText = "cached"
    try {
      action.actionPerformed(inProject)
      assertEquals(opened, BrowserUtil.opened.size)
    }
    finally {
      CWMAction.cachedText = null
    }
  }
}
