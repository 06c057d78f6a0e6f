/*
 * Holds a read-only, scrollable text area for the request tab; each showRequest replaces its whole
 * text with the substituted request.
 */
package com.intellij.httpClient.http.request.run.console.single

import com.intellij.httpClient.http.request.HttpRequestVariableSubstitutor
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import javax.swing.JComponent
import javax.swing.JScrollPane
import javax.swing.JTextArea

// The request tab: the request as sent, variables substituted.
class HttpSingleRequestConsoleRequestTabHolder(val project: Project, private val substitutor: HttpRequestVariableSubstitutor) : Disposable {
  private val area = JTextArea().apply { isEditable = false }
  private val component = JScrollPane(area)

  fun getComponent(): JComponent = component

  fun showRequest(requestText: String) {
    // Names without a value stay as {{name}}, so unresolved variables remain visible in the shown
    // text.
    area.text = substitutor.substitute(requestText)
  }

  override fun dispose() {}
}
