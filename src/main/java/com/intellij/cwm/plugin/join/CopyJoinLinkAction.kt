/*
 * Copies the project's current join link to the system clipboard; it does nothing when no link
 * exists yet or the environment is headless.
 */
package com.intellij.cwm.plugin.join

import com.intellij.openapi.project.Project
import java.awt.GraphicsEnvironment
import java.awt.Toolkit
import java.awt.datatransfer.StringSelection

object CopyJoinLinkAction {
  // Puts the project's join link on the clipboard
  fun copyLink(project: Project) {
    val link = BackendJoinLinkManager.getInstance(project).joinLink ?: return
    if (!GraphicsEnvironment.isHeadless()) Toolkit.getDefaultToolkit().systemClipboard.setContents(StringSelection(link), null)
  }
}
