package com.intellij.httpClient.http.request.run.console

import com.intellij.openapi.Disposable
import javax.swing.JComponent

// The input area shown below a response while the request waits for input.
class HttpResponseConsoleBottomComponent(val component: JComponent) : Disposable {
  override fun dispose() {}
}
