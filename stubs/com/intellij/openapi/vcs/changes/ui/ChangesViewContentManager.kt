// Stand-in for the VCS API's tabs of the changes view of a project.
package com.intellij.openapi.vcs.changes.ui

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.getOrCreateUserData
import com.intellij.ui.content.Content

class ChangesViewContentManager {
  private val contents = mutableListOf<Content>()

  fun addContent(content: Content) { contents += content }

  fun findContent(tabName: String): Content? = contents.find { it.id == tabName }

  companion object {
    private val KEY = Key.create<ChangesViewContentManager>("ChangesViewContentManager")

    @JvmStatic fun getInstance(project: Project): ChangesViewContentManager = project.getOrCreateUserData(KEY) { ChangesViewContentManager() }
  }
}
