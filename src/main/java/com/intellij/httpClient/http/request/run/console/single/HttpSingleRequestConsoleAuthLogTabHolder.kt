package com.intellij.httpClient.http.request.run.console.single

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import javax.swing.JComponent
import javax.swing.JScrollPane
import javax.swing.JTextArea

// The auth log tab: one line per step of obtaining the request's credentials.
class HttpSingleRequestConsoleAuthLogTabHolder(val project: Project) : Disposable {
  private val area = JTextArea().apply { isEditable = false }
  private val component = JScrollPane(area)

  fun getComponent(): JComponent = component

  fun log(line: String) {
    area.append(line + "\n")
  }

  override fun dispose() {}
}
