/*
 * Per-editor toggle, off by default, stored under the inline PDF preview key.
 */
package com.intellij.httpClient.http.request.run.console.single.actions

import com.intellij.openapi.util.Key

class PreviewInlinePdfToggleAction : HttpEditorFlagToggle("Preview PDF Inline", KEY, false) {
  companion object {
    val KEY = Key.create<Boolean>("http.response.preview.pdf.inline")
  }
}
